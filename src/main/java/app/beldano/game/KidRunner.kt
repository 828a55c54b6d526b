/*
 * Draws a cartoon runner from Compose shapes. KidRunnerView stacks these layers in one fixed
 * 110×152 dp box: a ground shadow, optional boost streaks, either a running or a sliding body, and
 * an optional pulsing shield ring. Both body poses reuse KidHeadView, which shows the profile's
 * photo for the current pose when it loads and a drawn face when it does not. Limb and shield
 * motion is computed only from the caller's runCycle value, so the figure moves only if the caller
 * changes runCycle between recompositions. Colors come from the private palette at the end.
 */
package app.beldano.game

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.beldano.profile.Profile
import app.beldano.profile.ProfileImageCache
import kotlin.math.sin

@Composable
fun KidRunnerView(
    pose: KidPoseState,
    profile: Profile?,
    isSliding: Boolean,
    runCycle: Float,
    isShielded: Boolean,
    isBoosting: Boolean,
    modifier: Modifier = Modifier,
) {
    // Box children are drawn in declaration order, so the shadow sits beneath the body and the
    // shield ring, added last, is drawn over it.
    Box(
        modifier = modifier.size(110.dp, 152.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Ground shadow.
        Box(
            modifier = Modifier
                .offset(y = 54.dp)
                .size(if (isSliding) 82.dp else 58.dp, 16.dp)
                .clip(CircleShape)
                .background(Color.Black.copy(alpha = 0.18f)),
        )

        // Three streaks shrink step by step: widths 16, 13 and 10 dp and alpha 0.18, 0.14 and 0.10
        // for idx 0, 1 and 2. They sit 42 dp left of centre.
        if (isBoosting) {
            Row(
                modifier = Modifier.offset(x = (-42).dp, y = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                repeat(3) { idx ->
                    Box(
                        modifier = Modifier
                            .size((16 - idx * 3).dp, 6.dp)
                            .clip(CircleShape)
                            .background(Color.White.copy(alpha = 0.18f - idx * 0.04f)),
                    )
                }
            }
        }

        if (isSliding) {
            SlidingPose(pose = pose, profile = profile)
        } else {
            RunningPose(pose = pose, profile = profile, runCycle = runCycle)
        }

        // The scale factor swings between 0.96 and 1.04. Because runCycle is multiplied by 0.8,
        // one pulse spans about 7.85 units of runCycle, against 6.28 for the limbs, so the ring
        // pulses a little slower than the running stride.
        if (isShielded) {
            Box(
                modifier = Modifier
                    .offset(y = (-30).dp)
                    .size(56.dp)
                    .scale(1f + 0.04f * sin(runCycle * 0.8f))
                    .border(
                        width = 3.dp,
                        brush = Brush.verticalGradient(
                            listOf(Color.White.copy(alpha = 0.95f), Color(0xFFFFEB3B).copy(alpha = 0.7f)),
                        ),
                        shape = CircleShape,
                    ),
            )
        }
    }
}

@Composable
private fun RunningPose(pose: KidPoseState, profile: Profile?, runCycle: Float) {
    // sin works in radians, while rotate takes degrees, so arms swing within ±24°. legSwing equals
    // cos(runCycle), which keeps legs a quarter cycle out of step with the arms. At runCycle = 0
    // the arms are at 0° and the legs at 18°.
    val armSwing = 24f * sin(runCycle)
    val legSwing = 18f * sin(Math.PI.toFloat() / 2f + runCycle)

    Box(contentAlignment = Alignment.Center) {
        // The negative spacing overlaps head, torso and legs by 2 dp, so no gaps show between the
        // parts.
        Column(
            verticalArrangement = Arrangement.spacedBy((-2).dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            KidHeadView(pose = pose, profile = profile)

            Box(
                modifier = Modifier
                    .size(36.dp, 46.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(ShirtColor),
                contentAlignment = Alignment.TopCenter,
            ) {
                Box(
                    modifier = Modifier
                        .offset(y = 8.dp)
                        .size(18.dp, 6.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.24f)),
                )
            }

            // The two legs rotate by opposite angles, so one swings forward while the other swings
            // back.
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                Box(
                    modifier = Modifier
                        .size(10.dp, 38.dp)
                        .rotate(legSwing)
                        .clip(CircleShape)
                        .background(PantsColor),
                )
                Box(
                    modifier = Modifier
                        .size(10.dp, 38.dp)
                        .rotate(-legSwing)
                        .clip(CircleShape)
                        .background(PantsColor),
                )
            }
        }

        // This row is a sibling of the Column inside the centred Box, so the arms are drawn over
        // the torso. The 28 dp gap puts one arm on each side of it. The arms counter-rotate just
        // as the legs do.
        Row(horizontalArrangement = Arrangement.spacedBy(28.dp), verticalAlignment = Alignment.Top) {
            Box(
                modifier = Modifier
                    .offset(y = (-6).dp)
                    .size(9.dp, 30.dp)
                    .rotate(armSwing)
                    .clip(CircleShape)
                    .background(SkinColor),
            )
            Box(
                modifier = Modifier
                    .offset(y = (-4).dp)
                    .size(9.dp, 30.dp)
                    .rotate(-armSwing)
                    .clip(CircleShape)
                    .background(SkinColor),
            )
        }
    }
}

/**
 * Unlike the running pose, this one takes no runCycle and is fully static. The head is shifted
 * up-left and scaled to 0.9, the torso lies sideways at 56×28 dp, and the legs are turned 77° and
 * 71° so they lie nearly flat.
 */
@Composable
private fun SlidingPose(pose: KidPoseState, profile: Profile?) {
    Box(contentAlignment = Alignment.Center) {
        Box(
            modifier = Modifier
                .offset(x = (-18).dp, y = (-10).dp)
                .scale(0.9f),
            contentAlignment = Alignment.TopStart,
        ) {
            KidHeadView(pose = pose, profile = profile)
        }

        Box(
            modifier = Modifier
                .offset(x = 10.dp, y = 4.dp)
                .size(56.dp, 28.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(ShirtColor),
        )

        Row(
            modifier = Modifier.offset(x = 18.dp, y = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(18.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Box(
                modifier = Modifier
                    .size(12.dp, 40.dp)
                    .rotate(77.0f)
                    .clip(CircleShape)
                    .background(PantsColor),
            )
            Box(
                modifier = Modifier
                    .size(12.dp, 44.dp)
                    .rotate(71.0f)
                    .clip(CircleShape)
                    .background(PantsColor),
            )
        }
    }
}

/**
 * The image is fetched through ProfileImageCache on every recomposition. A null profile, a null
 * photo reference or a failed load all lead to FallbackHead. Photo heads change size and vertical
 * nudge slightly per pose, for example Jump is 67 dp and raised 1 dp.
 */
@Composable
fun KidHeadView(pose: KidPoseState, profile: Profile?, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val photoRef = profile?.photoFor(pose)
    val photo = photoRef?.let { ProfileImageCache.load(context, it) }
    // Both when expressions must stay exhaustive, so any new KidPoseState value needs a size and
    // an offset here before the code compiles.
    val headSize = when (pose) {
        KidPoseState.Normal -> 65.dp
        KidPoseState.Jump -> 67.dp
        KidPoseState.Hurt -> 66.dp
    }
    val extraY = when (pose) {
        KidPoseState.Normal -> 0.dp
        KidPoseState.Jump -> (-1).dp
        KidPoseState.Hurt -> 1.dp
    }

    if (photo != null) {
        val isAsset = photoRef.startsWith("asset:")
        // Asset images are drawn whole (Fit) instead of cropped into a circle.
        val scale = if (isAsset) ContentScale.Fit
                    else ContentScale.Crop
        // Offset is applied before size. Non-asset photos get a circular shadow and are then
        // clipped to a circle. Asset images skip both and keep their own outline.
        val photoMod = modifier.offset(y = extraY).size(headSize).let {
            if (isAsset) it else it.shadow(4.dp, CircleShape).clip(CircleShape)
        }
        Image(
            bitmap = photo,
            contentDescription = null,
            modifier = photoMod,
            contentScale = scale,
        )
    } else {
        // The fallback gets the caller's modifier but neither headSize nor extraY, so it stays 48
        // dp and unshifted in every pose.
        FallbackHead(modifier = modifier)
    }
}

/**
 * Builds a face from stacked shapes: a 40 dp skin circle, then a hair cap raised 14 dp with only
 * its top corners rounded, then two 4 dp eyes 10 dp apart, then a mouth 8 dp below centre.
 */
@Composable
private fun FallbackHead(modifier: Modifier = Modifier) {
    Box(modifier = modifier.size(48.dp), contentAlignment = Alignment.Center) {
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(SkinColor),
        )
        Box(
            modifier = Modifier
                .offset(y = (-14).dp)
                .size(36.dp, 14.dp)
                .clip(RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp))
                .background(Color(0.28f, 0.18f, 0.08f)),
        )
        Row(
            modifier = Modifier.offset(y = (-2).dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Box(modifier = Modifier.size(4.dp).clip(CircleShape).background(Color.Black.copy(alpha = 0.7f)))
            Box(modifier = Modifier.size(4.dp).clip(CircleShape).background(Color.Black.copy(alpha = 0.7f)))
        }
        Box(
            modifier = Modifier
                .offset(y = 8.dp)
                .size(12.dp, 3.dp)
                .clip(CircleShape)
                .background(Color(0xFFF48FB1).copy(alpha = 0.8f)),
        )
    }
}

// Palette
private val ShirtColor = Color(0.94f, 0.22f, 0.22f)
/**
 * Colors are given as RGB floats in the 0..1 range with full alpha. They are shared by both body
 * poses and the fallback head.
 */
private val PantsColor = Color(0.15f, 0.20f, 0.62f)
private val SkinColor = Color(0.98f, 0.84f, 0.72f)
