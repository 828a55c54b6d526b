/*
 * Builds the runner game's Compose screen from a RunnerGameViewModel: a header with lives, HUD
 * buttons, stats and power chips; the play scene; a row of control buttons; and overlays for
 * start, pause, game over and a parent PIN gate. Every composable reads its values straight from
 * the game object and sends taps, drags and button presses back to game methods, so the screen
 * holds no game state beyond scroll positions and the runner's lane animation. The scene turns
 * each item's distance into a near-ness with clampedProgress, then into a screen x with xPosition,
 * the same lane geometry the backdrop uses for its dashed lines. Which overlay shows depends on
 * game.phase and isParentGatePresented, and the gate wins over any phase.
 */
package app.beldano.game

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.VolumeOff
import androidx.compose.material.icons.automirrored.rounded.VolumeUp
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material.icons.rounded.Group
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.KeyboardArrowLeft
import androidx.compose.material.icons.rounded.KeyboardArrowRight
import androidx.compose.material.icons.rounded.KeyboardArrowUp
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material.icons.rounded.SwapHoriz
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.beldano.ui.Ink
import app.beldano.ui.Localization
import kotlin.math.roundToInt
import kotlin.math.sin

// Sky gradient colours, from top to bottom.
private val SkyTop = Color(0.96f, 0.79f, 0.52f)

private val SkyMid = Color(0.96f, 0.48f, 0.42f)

private val SkyBottom = Color(0.25f, 0.44f, 0.31f)

/**
 * Root of the screen. The gradient is the outer Box's background. The Column stacks header, scene
 * and controls. GameOverlays is the Box's last child, so its cards draw above everything else.
 */
@Composable
fun GameScreen(
    game: RunnerGameViewModel,
    onShowProfiles: () -> Unit,
) {
    // DisposableEffect keyed on Unit starts once when GameScreen enters the composition and is not
    // restarted on recomposition. Its onDispose runs when the screen leaves, and that is the one
    // point where game.flushPendingMetrics is called.
    DisposableEffect(Unit) { onDispose { game.flushPendingMetrics() } }
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .background(Brush.verticalGradient(listOf(SkyTop, SkyMid, SkyBottom))),
    ) {
        Column(
            Modifier.fillMaxSize().systemBarsPadding().padding(horizontal = 18.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            GameHeader(game = game, onShowProfiles = onShowProfiles)
            // weight(1f) gives the scene whatever height the header and controls leave free. On a
            // short screen the scene shrinks instead of pushing the controls off the bottom.
            GameScene(game = game, modifier = Modifier.fillMaxWidth().weight(1f))
            GameControls(game = game)
        }
        // Drawn after the Column inside the same Box, so an overlay card covers the header, scene
        // and controls rather than sitting under them.
        GameOverlays(game = game)
    }
}

@Composable
private fun GameHeader(
    game: RunnerGameViewModel,
    onShowProfiles: () -> Unit,
) {
    // Three stacked rows: the title with subtitle and HUD buttons, four equal-width stat cards,
    // and a sideways-scrolling strip of power chips.
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = Localization.strings.appName,
                    color = Color.White,
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Black,
                )
                // listOfNotNull drops a null profile name, so with no active profile the subtitle
                // is only the header subtitle with no stray leading separator. With a profile it
                // reads "name · subtitle".
                val subtitle = listOfNotNull(
                    game.activeProfile?.name,
                    Localization.strings.headerSubtitle,
                ).joinToString(" · ")
                Text(
                    text = subtitle,
                    color = Color.White.copy(alpha = 0.76f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                HeartStrip(lives = game.lives)
                HUDCircleButton(icon = Icons.Rounded.Group, onClick = onShowProfiles)
                // The icon shows the current state, not the action: the crossed-out speaker while
                // muted.
                HUDCircleButton(
                    icon = if (game.isMuted) Icons.AutoMirrored.Rounded.VolumeOff else Icons.AutoMirrored.Rounded.VolumeUp,
                    onClick = game::toggleMute,
                )
                // Shows play while paused and pause otherwise. It is highlighted only in Running
                // and Paused, so in every other phase it keeps the plain translucent fill.
                HUDCircleButton(
                    icon = if (game.phase == GamePhase.Paused) Icons.Rounded.PlayArrow else Icons.Rounded.Pause,
                    onClick = game::togglePause,
                    highlighted = game.phase == GamePhase.Running || game.phase == GamePhase.Paused,
                )
            }
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            StatCard(title = Localization.strings.statPoints, value = game.score.toString(), modifier = Modifier.weight(1f))
            StatCard(title = Localization.strings.statCoins, value = game.coins.toString(), modifier = Modifier.weight(1f))
            StatCard(title = Localization.strings.statCombo, value = game.combo.toString(), modifier = Modifier.weight(1f))
            StatCard(title = Localization.strings.statLevel, value = game.level.toString(), modifier = Modifier.weight(1f))
        }
        // The fixed 44 dp height and horizontal scroll keep the chips on one line. When the
        // multiplier, shield and boost chips together are wider than the screen, the strip scrolls
        // instead of wrapping. The multiplier fill is combo / 12 capped at 1: a combo of 3 fills a
        // quarter, 6 fills half, and 12 or more fills the whole chip.
        Row(
            modifier = Modifier
                .height(44.dp)
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Multiplier chip fills up as the combo approaches 12.
            PowerChip(
                label = Localization.strings.multiplierLabel + " " + game.scoreMultiplierText,
                accent = Color(0.20f, 0.24f, 0.31f),
                icon = Icons.Rounded.AutoAwesome,
                progress = (game.combo / 12f).coerceAtMost(1f),
            )
            // Present only while shielded, with its fill driven by game.shieldProgress, which
            // PowerChip reads as a fraction of the chip width.
            if (game.isShielded) {
                PowerChip(
                    label = Localization.strings.shieldLabel,
                    accent = Color(0.96f, 0.78f, 0.18f),
                    icon = Icons.Rounded.Star,
                    progress = game.shieldProgress,
                )
            }
            // Same pattern as the shield chip, shown only while boosting and filled by
            // game.boostProgress.
            if (game.isBoosting) {
                PowerChip(
                    label = Localization.strings.boostLabel,
                    accent = Color(0.29f, 0.78f, 0.88f),
                    icon = Icons.Rounded.Bolt,
                    progress = game.boostProgress,
                )
            }
        }
    }
}

// Play area: backdrop, pickups and obstacles drawn far-to-near, the runner,
// flash overlays, the hint row and the countdown badge.
@Composable
private fun GameScene(game: RunnerGameViewModel, modifier: Modifier = Modifier) {
    val strings = Localization.strings
    // Converts between dp and pixels. Positions are computed in pixels from the scene size, while
    // bob, shake, jump lift and anchor offsets are expressed in dp and converted here.
    val density = LocalDensity.current
    // BoxWithConstraints exposes the scene's own maxWidth and maxHeight. Everything below is
    // therefore placed relative to the scene box, not the whole screen.
    BoxWithConstraints(
        modifier = modifier
            .clip(RoundedCornerShape(30.dp))
            .background(Color.White.copy(alpha = 0.09f))
            .border(1.2.dp, Color.White.copy(alpha = 0.16f), RoundedCornerShape(30.dp))
            .pointerInput(Unit) {
                // Tap coordinates are pixels from the scene's top-left, sent together with the
                // scene's pixel width and height. These handlers sit on the outer box, before the
                // shaking graphicsLayer, so screen shake does not move the tap coordinates.
                detectTapGestures { offset ->
                    game.handleTap(offset.x, offset.y, size.width.toFloat(), size.height.toFloat())
                }
            }
            .pointerInput(Unit) {
                // These totals live for the life of this pointerInput block, which restarts only
                // if its Unit key changes. They collect every move of one drag and are reset in
                // onDragStart so a new drag starts from zero.
                var dragX = 0f
                var dragY = 0f
                // Example: a 300 px rightward drag on a 3x density screen reaches handleDrag as
                // 100 in x. Only onDragEnd reports, so a cancelled drag sends nothing, and its
                // partial totals are cleared at the next start. Consuming each change in onDrag
                // stops the tap detector from also reporting the gesture as a tap.
                detectDragGestures(
                    onDragStart = {
                        dragX = 0f
                        dragY = 0f
                    },
                    // The whole drag is reported once, in dp, when the finger lifts.
                    onDragEnd = {
                        with(density) { game.handleDrag(dragX.toDp().value, dragY.toDp().value) }
                    },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        dragX += dragAmount.x
                        dragY += dragAmount.y
                    }
                )
            }
    ) {
        // Pixel size of the scene. Every pickup, obstacle and runner position below scales with
        // these two values.
        val widthPx = with(density) { maxWidth.toPx() }
        val heightPx = with(density) { maxHeight.toPx() }
        // The graphicsLayer translation shakes everything drawn inside this box: backdrop,
        // pickups, obstacles, runner and flashes. The hint column and countdown badge are outside
        // it and stay still. The shake offsets are read as dp and converted.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    translationX = with(density) { game.shakeOffsetX.dp.toPx() }
                    translationY = with(density) { game.shakeOffsetY.dp.toPx() }
                }
                .clip(RoundedCornerShape(30.dp))
        ) {
            SceneBackdrop(game)
            // Drawing farthest first means nearer pickups, composed later, land on top. For
            // distances 8, 3 and 5 the order is 8, 5, 3.
            game.pickups.sortedByDescending { it.distance }.forEach { pickup ->
                val progress = clampedProgress(pickup.distance)
                // A sine bob of up to 10 dp, phased per pickup so orbs don't move in step. It is
                // subtracted from y, so a positive bob lifts the orb.
                val bob = sin(game.sceneTime * 4.2f + pickup.bobPhase) * 10f
                val x = xPosition(pickup.lane, progress, widthPx)
                // Vertical position runs from 0.72 × 0.04 + 0.16 = 0.1888 of the height for the
                // farthest pickup down to 0.88 of the height at progress 1.
                val y = (0.72f * progress + 0.16f) * heightPx - with(density) { bob.dp.toPx() }
                // Scale grows with near-ness: 0.88 × 0.04 + 0.34 ≈ 0.375 when far, 1.22 when
                // nearest.
                val scale = 0.88f * progress + 0.34f
                // Subtracting 19 dp, half of the 38 dp orb, centres the orb on (x, y).
                // graphicsLayer scales about the layer centre by default, so scaling keeps that
                // centre in place.
                Box(
                    modifier = Modifier
                        .offset {
                            IntOffset(
                                (x - with(density) { 19.dp.toPx() }).roundToInt(),
                                (y - with(density) { 19.dp.toPx() }).roundToInt()
                            )
                        }
                        .graphicsLayer {
                            scaleX = scale
                            scaleY = scale
                        }
                ) {
                    PickupOrbView(pickup)
                }
            }
            // All obstacles are composed after all pickups, so an obstacle covers a pickup even if
            // the pickup is nearer. Within obstacles, the farthest again draws first.
            game.obstacles.sortedByDescending { it.distance }.forEach { obstacle ->
                val progress = clampedProgress(obstacle.distance)
                val x = xPosition(obstacle.lane, progress, widthPx)
                // Obstacles sit at 0.75 × 0.04 + 0.14 = 0.17 of the height when far and at 0.89
                // when nearest, the same fraction used for runnerY.
                val y = heightPx * (0.75f * progress + 0.14f)
                // Scale runs from 1.08 × 0.04 + 0.48 ≈ 0.52 far to 1.56 near.
                val scale = 1.08f * progress + 0.48f
                // A rotation of up to ±2.5 degrees. wobbleSeed shifts each obstacle's phase so
                // they don't swing together.
                val wobble = sin((game.sceneTime + obstacle.wobbleSeed) * 1.8f) * 2.5f
                // The 52 dp and 48 dp offsets are half the 104 × 96 dp obstacle card, so the card
                // is centred on (x, y).
                Box(
                    modifier = Modifier
                        .offset {
                            IntOffset(
                                (x - with(density) { 52.dp.toPx() }).roundToInt(),
                                (y - with(density) { 48.dp.toPx() }).roundToInt()
                            )
                        }
                        .graphicsLayer {
                            scaleX = scale
                            scaleY = scale
                            rotationZ = wobble
                        }
                ) {
                    // Highlighted when it is in the runner's lane and close.
                    ObstacleCardView(obstacle, obstacle.lane == game.activeLane && obstacle.distance < 2.2f)
                }
            }
            // The runner uses progress 0.94, near the wide end of the road, so its lane x is close
            // to where obstacles in the same lane arrive.
            val runnerTargetX = xPosition(game.activeLane, 0.94f, widthPx)
            // On a lane change, animateFloatAsState springs runnerX toward the new target, so the
            // runner slides across rather than jumping. A change in scene width changes the target
            // as well and is animated the same way.
            val runnerX by animateFloatAsState(
                targetValue = runnerTargetX,
                animationSpec = spring(dampingRatio = 0.82f, stiffness = 400f),
                label = "runnerLane"
            )
            // The runner's baseline is fixed at 89% of the scene height.
            val runnerY = heightPx * 0.89f
            // extraY is in dp. Jump lift raises the runner (negative y), run bob adds a small
            // offset, and sliding drops it 22 dp. Example: jumpLift 40, runBob 3, not sliding
            // gives −37, i.e. 37 dp above the baseline.
            val extraY = -game.jumpLift + game.runBob + (if (game.isSliding) 22f else 0f)
            // The Hurt pose wins whenever the phase is Crashed or GameOver or game.isHurt is set.
            // Otherwise the pose is Jump while jumping, else Normal. Sliding is not a pose here;
            // it is passed to KidRunnerView separately.
            val pose = if (game.phase != GamePhase.Crashed && game.phase != GamePhase.GameOver && !game.isHurt) {
                if (game.isJumping) KidPoseState.Jump else KidPoseState.Normal
            } else {
                KidPoseState.Hurt
            }
            // Subtracting 55 dp and 76 dp places the view so that the point (55 dp, 76 dp) inside
            // it lands on (runnerX, runnerY + extraY).
            Box(
                modifier = Modifier
                    .offset {
                        IntOffset(
                            (runnerX - with(density) { 55.dp.toPx() }).roundToInt(),
                            (runnerY - with(density) { 76.dp.toPx() } + with(density) { extraY.dp.toPx() }).roundToInt()
                        )
                    }
                    .graphicsLayer {
                        // Only the vertical axis is scaled, about the view's centre, which is
                        // graphicsLayer's default pivot. runnerTilt is a rotation in degrees.
                        scaleY = game.slideScale
                        rotationZ = game.runnerTilt
                    }
            ) {
                KidRunnerView(
                    pose,
                    game.activeProfile,
                    game.isSliding,
                    game.runCycle,
                    game.isShielded,
                    game.isBoosting
                )
            }
            // White wash whose alpha is boostFlash × 0.16. At boostFlash 1 it is a 16% white tint.
            // coerceIn keeps alpha within 0..1 for any boostFlash value.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Color.White.copy(alpha = (game.boostFlash * 0.16f).coerceIn(0f, 1f)))
            )
            // Red wash built the same way, reaching 18% alpha at hitFlash 1. Drawn after the boost
            // wash, so a hit tint sits over a boost tint.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Color.Red.copy(alpha = (game.hitFlash * 0.18f).coerceIn(0f, 1f)))
            )
        }
        // This column is outside the shaking box, so the hint banner and pills stay still during
        // shake.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
        ) {
            // The banner takes 72% of the row's width, and the weighted spacer fills the
            // remainder.
            Row {
                StatusBanner(game.hintText, Modifier.fillMaxWidth(0.72f))
                Spacer(Modifier.weight(1f))
            }
            // The weighted spacer pushes the hint pills to the bottom of the scene.
            Spacer(Modifier.weight(1f))
            Row(
                modifier = Modifier
                    .height(36.dp)
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                HintPill(strings.tapHintJump, Icons.Rounded.KeyboardArrowUp)
                HintPill(strings.tapHintSlide, Icons.Rounded.KeyboardArrowDown)
                HintPill(strings.tapHintLane, Icons.Rounded.SwapHoriz)
            }
        }
        // Composed last inside BoxWithConstraints, so during Countdown the badge sits centred
        // above the scene and the hints.
        if (game.phase == GamePhase.Countdown) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CountdownBadge(game.countdownText)
            }
        }
    }
}

// Paints the scene backdrop: sun, clouds, hills, trees, road, lane markers and road stripes.
@Composable
private fun SceneBackdrop(game: RunnerGameViewModel) {
    // Redrawn from game.sceneTime for cloud drift and game.runDistance for road stripes. Layers
    // are painted back to front in code order.
    Canvas(Modifier.fillMaxSize()) {
        // Equal to size.height. It is used for the road's bottom edge and lane line ends.
        val sceneBottom = size.height
        val cloud = Color.White.copy(alpha = 0.28f)
        // A single fixed circle centred at 82% of the width and 16% of the height, with a radius
        // of 13% of the width.
        drawCircle(cloud, size.width * 0.13f, Offset(size.width * 0.50f + size.width * 0.32f, size.height * 0.50f - size.height * 0.34f))
        // Three clouds, each made of three ovals and a rounded bar. Cloud i drifts at 12 + 4i px
        // per unit of scene time. The remainder by 1.7 widths, then minus 0.84 widths, keeps its
        // offset between −0.84 and +0.86 widths before it wraps back.
        repeat(3) { index ->
            val cycle = size.width * 1.7f
            val offset = ((game.sceneTime * (12f + index * 4f) + index * size.width * 0.42f) % cycle) - size.width * 0.84f
            // Cloud heights are 0.22, 0.28 and 0.34 of the scene for indexes 0, 1 and 2.
            val y = size.height * 0.50f - size.height * (0.28f - index * 0.06f)
            val cloudWidth = size.width * (0.24f + index * 0.05f)
            val cloudHeight = size.height * 0.10f
            // Each later cloud is fainter: alpha 0.33, 0.27, 0.21.
            val color = Color.White.copy(alpha = 0.33f - index * 0.06f)
            drawOval(color, Offset(size.width * 0.50f + offset + cloudWidth * 0.08f - cloudWidth / 2f, y - cloudHeight * 0.22f), Size(cloudWidth * 0.32f, cloudHeight * 0.44f))
            drawOval(color, Offset(size.width * 0.50f + offset + cloudWidth * 0.26f - cloudWidth / 2f, y - cloudHeight * 0.32f), Size(cloudWidth * 0.34f, cloudHeight * 0.56f))
            drawOval(color, Offset(size.width * 0.50f + offset + cloudWidth * 0.50f - cloudWidth / 2f, y - cloudHeight * 0.22f), Size(cloudWidth * 0.28f, cloudHeight * 0.42f))
            drawRoundRect(
                color = color,
                topLeft = Offset(size.width * 0.50f + offset + cloudWidth * 0.18f - cloudWidth / 2f, y - cloudHeight * 0.08f),
                size = Size(cloudWidth * 0.50f, cloudHeight * 0.28f),
                cornerRadius = CornerRadius(cloudHeight * 0.16f, cloudHeight * 0.16f)
            )
        }
        // Two hill bands. The farther, lower-amplitude band is drawn first so the nearer one
        // overlaps it. Their bottoms fall at 0.79 and 0.87 of the height.
        drawMountainBand(size.width, size.height, centerYFraction = 0.18f, bandHeightFraction = 0.22f, amplitude = 32f, color = Color(0.32f, 0.55f, 0.34f))
        drawMountainBand(size.width, size.height, centerYFraction = 0.24f, bandHeightFraction = 0.26f, amplitude = 42f, color = Color(0.23f, 0.45f, 0.28f))
        // A green strip 1.2 widths wide, centred, spanning 0.75 to 0.93 of the height. It
        // overhangs each side by 10%, so its rounded corners fall outside the scene.
        drawRoundRect(
            color = Color(0.22f, 0.48f, 0.28f),
            topLeft = Offset(size.width * 0.50f - size.width * 1.2f / 2f, size.height * 0.50f + size.height * 0.34f - size.height * 0.18f / 2f),
            size = Size(size.width * 1.2f, size.height * 0.18f),
            cornerRadius = CornerRadius(48.dp.toPx(), 48.dp.toPx())
        )
        // Three trees at 16%, 50% and 84% of the width, with their reference point at 58% of the
        // height. Each has a 12 × 38 dp trunk starting 10 dp below that point and a 29 dp-radius
        // crown centred 8 dp above it.
        repeat(3) { index ->
            val x = size.width * 0.50f + (index - 1) * size.width * 0.34f
            val y = size.height * 0.50f + size.height * 0.08f
            drawRoundRect(
                color = Color(0.44f, 0.27f, 0.12f),
                topLeft = Offset(x - 6.dp.toPx(), y + 10.dp.toPx()),
                size = Size(12.dp.toPx(), 38.dp.toPx()),
                cornerRadius = CornerRadius(5.dp.toPx(), 5.dp.toPx())
            )
            drawCircle(Color(0.12f, 0.46f, 0.22f), 29.dp.toPx(), Offset(x, y - 8.dp.toPx()))
        }
        // A trapezoid from 40–60% of the width at 14% of the height down to 3–97% of the width at
        // 97%. It is drawn after the trees, so it covers the middle tree where they overlap.
        val roadPath = Path().apply {
            moveTo(size.width * 0.50f - size.width * 0.10f, size.height * 0.14f)
            lineTo(size.width * 0.50f + size.width * 0.10f, size.height * 0.14f)
            lineTo(size.width * 0.50f + size.width * 0.47f, sceneBottom * 0.97f)
            lineTo(size.width * 0.50f - size.width * 0.47f, sceneBottom * 0.97f)
            close()
        }
        drawPath(
            path = roadPath,
            brush = Brush.verticalGradient(listOf(Color(0.37f, 0.34f, 0.33f), Color(0.14f, 0.13f, 0.15f)))
        )
        // Two dashed lines along the lane 1 and lane 2 positions from xPosition. Each runs from
        // progress 0.05 at 16% of the height to progress 1 at 92%, so it follows the road's
        // perspective.
        repeat(2) { separator ->
            val topX = xPosition(separator + 1, 0.05f, size.width)
            val bottomX = xPosition(separator + 1, 1f, size.width)
            drawLine(
                color = Color.White.copy(alpha = 0.24f),
                start = Offset(topX, size.height * 0.16f),
                end = Offset(bottomX, sceneBottom * 0.92f),
                strokeWidth = 3.dp.toPx(),
                cap = StrokeCap.Round,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(12.dp.toPx(), 14.dp.toPx()))
            )
        }
        // Eleven centre stripes, spaced 0.1 apart in progress, advance as runDistance grows and
        // repeat every 1 / 0.036 ≈ 27.8 units of distance. Example: runDistance 10 and index 0
        // give progress 0.36, a 9.32 × 20.8 dp stripe centred at 43.2% of the height. The lower
        // clamp keeps stripes from shrinking past progress 0.06.
        repeat(11) { index ->
            val progress = ((game.runDistance * 0.036f + index * 0.10f) % 1f).coerceIn(0.06f, 1f)
            val strideWidth = (5f + progress * 12f).dp.toPx()
            val strideHeight = (10f + progress * 30f).dp.toPx()
            drawRoundRect(
                color = Color.White.copy(alpha = 0.28f),
                topLeft = Offset(size.width * 0.50f - strideWidth / 2f, size.height * (0.18f + progress * 0.70f) - strideHeight / 2f),
                size = Size(strideWidth, strideHeight),
                cornerRadius = CornerRadius(6.dp.toPx(), 6.dp.toPx())
            )
        }
    }
}

/**
 * Fills a hill band whose flat bottom spans the full width at 0.5 + centreYFraction + half of
 * bandHeightFraction of the height. Six peaks rise above it by multiples of rise = 0.6 × amplitude
 * in dp. Example: fractions 0.18 and 0.22 put the bottom at 0.79 of the height, and amplitude 32
 * gives rise 19.2 dp, so the tallest peak (1.5 × rise) stands 28.8 dp up.
 */
private fun DrawScope.drawMountainBand(
    width: Float,
    height: Float,
    centerYFraction: Float,
    bandHeightFraction: Float,
    amplitude: Float,
    color: Color
) {
    val bandHeight = height * bandHeightFraction
    val top = height * 0.50f + height * centerYFraction - bandHeight / 2f
    val bottom = top + bandHeight
    val rise = amplitude.dp.toPx() * 0.6f
    val path = Path().apply {
        moveTo(0f, bottom)
        lineTo(width * 0.12f, bottom - rise * 0.9f)
        lineTo(width * 0.28f, bottom - rise * 1.3f)
        lineTo(width * 0.42f, bottom - rise * 0.75f)
        lineTo(width * 0.60f, bottom - rise * 1.5f)
        lineTo(width * 0.79f, bottom - rise * 0.85f)
        lineTo(width, bottom - rise * 1.18f)
        lineTo(width, bottom)
        close()
    }
    drawPath(path, color)
}

/**
 * Turns distance into near-ness: 0 distance gives 1, half of MAX_DISTANCE gives 0.5, and
 * MAX_DISTANCE or more is held at 0.04. Negative distances clamp to 1, so an item past the runner
 * stays at the near edge.
 */
private fun clampedProgress(distance: Float): Float = (1f - distance / RunnerGameViewModel.MAX_DISTANCE).coerceIn(0.04f, 1f)

/**
 * Road width grows linearly from 18% of the scene width at progress 0 to 86% at progress 1. Lanes
 * 0, 1 and 2 sit at −29%, 0 and +29% of that width from the centre; any other lane index is
 * outside the array. Example: width 1000, lane 2, progress 1 gives road width 860 and x = 500 +
 * 249.4 = 749.4.
 */
private fun xPosition(lane: Int, progress: Float, width: Float): Float {
    val topWidth = width * 0.18f
    val bottomWidth = width * 0.86f
    val roadWidth = topWidth + (bottomWidth - topWidth) * progress
    return width * 0.50f + floatArrayOf(-0.29f, 0f, 0.29f)[lane] * roadWidth
}

@Composable
private fun GameControls(game: RunnerGameViewModel) {
    val strings = Localization.strings
    // Four equal-width buttons that call game.moveLeft, jump, slide and moveRight, with the best
    // score and best coins shown beneath them.
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            GameButton(
                strings.controlLeft,
                Icons.Rounded.KeyboardArrowLeft,
                Modifier.weight(1f)
            ) { game.moveLeft() }
            GameButton(strings.controlJump, Icons.Rounded.KeyboardArrowUp, Modifier.weight(1f)) { game.jump() }
            GameButton(strings.controlSlide, Icons.Rounded.KeyboardArrowDown, Modifier.weight(1f)) { game.slide() }
            GameButton(
                strings.controlRight,
                Icons.Rounded.KeyboardArrowRight,
                Modifier.weight(1f)
            ) { game.moveRight() }
        }
        Text(
            strings.bestLine(game.bestScore, game.bestCoins),
            color = Color.White.copy(alpha = 0.80f),
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1
        )
    }
}

@Composable
private fun GameOverlays(game: RunnerGameViewModel) {
    val strings = Localization.strings
    // Fills the screen and centres whichever card is shown. In phases without a card it composes
    // nothing inside.
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // The PIN gate is checked first, so while it is presented no phase card shows, whatever
        // the phase.
        if (game.isParentGatePresented) {
            // Only the count of entered digits is passed down, so the card can draw dots but never
            // sees the digits themselves. Every key goes straight back to a game method.
            ParentPinCard(
                title = strings.parentGateTitle,
                message = game.parentPinMessage,
                dailyPlayBadge = game.dailyPlayBadge,
                enteredDigits = game.parentPinEntry.length,
                deleteText = strings.deleteKey,
                okText = strings.okKey,
                cancelText = strings.cancelButton,
                onDigit = { digit -> game.appendParentPinDigit(digit) },
                onDelete = { game.deleteParentPinDigit() },
                onSubmit = { game.submitParentPin() },
                onCancel = { game.closeParentGate() },
            )
        } else {
            // Ready offers start, Paused offers continue or restart, and GameOver offers retry
            // with game.gameOverReason as its message. Running, Countdown and Crashed fall to else
            // and show no card.
            when (game.phase) {
                GamePhase.Ready -> PhaseCard(
                    title = strings.appName,
                    message = strings.readySubtitle,
                    accent = Color(0.94f, 0.26f, 0.28f),
                    primaryText = strings.startButton,
                    onPrimary = { game.startGame() },
                    badges = listOf(
                        strings.badgeSwipe,
                        strings.badgeCollectCoins,
                        strings.badgeHearts,
                        strings.badgeStarTurbo,
                        game.dailyPlayBadge,
                    ),
                )

                // Continue uses togglePause, the same call as the header's pause button. Restart
                // calls startGame directly from the paused state.
                GamePhase.Paused -> PhaseCard(
                    title = strings.pauseTitle,
                    message = strings.pauseSubtitle,
                    accent = Color(0.14f, 0.52f, 0.76f),
                    primaryText = strings.continueButton,
                    onPrimary = { game.togglePause() },
                    secondaryText = strings.restartButton,
                    onSecondary = { game.startGame() },
                    badges = listOf(
                        strings.badgeScore(game.score),
                        strings.badgeCoins(game.coins),
                        strings.badgeLevel(game.level),
                        game.dailyPlayBadge,
                    ),
                )

                GamePhase.GameOver -> PhaseCard(
                    title = strings.gameOverTitle,
                    message = game.gameOverReason,
                    accent = Color(0.88f, 0.22f, 0.22f),
                    primaryText = strings.retryButton,
                    onPrimary = { game.startGame() },
                    badges = listOf(
                        strings.badgeScore(game.score),
                        strings.badgeLevel(game.level),
                        strings.badgeBest(game.bestScore),
                        strings.badgeBestCoins(game.bestCoins),
                        game.dailyPlayBadge,
                    ),
                )

                else -> Unit
            }
        }
    }
}

/**
 * Fill colour for hearts that are still held.
 */
private val HeartRed = Color(0.94f, 0.23f, 0.35f)

// One heart per life up to MAX_LIVES; lost ones stay as faded outlines.
@Composable
private fun HeartStrip(lives: Int) {
    Row(horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.CenterVertically) {
        // Always draws MAX_LIVES icons. Example: with 2 lives and 3 slots, the first two are
        // filled red and the third is a faded outline. Lives of 0 or less show only outlines, and
        // more than MAX_LIVES still shows only MAX_LIVES hearts.
        repeat(RunnerGameViewModel.MAX_LIVES) { index ->
            val left = index < lives
            Icon(
                if (left) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = if (left) HeartRed else Color.White.copy(alpha = 0.5f),
            )
        }
    }
}

// The icon's name is the button's test tag.
@Composable
private fun HUDCircleButton(icon: ImageVector, onClick: () -> Unit, highlighted: Boolean = false) {
    // Clipping before background and clickable makes both the fill and the press ripple circular.
    // The red highlight marks the pause button while a run is live.
    Box(
        modifier = Modifier
            .size(42.dp)
            .clip(CircleShape)
            .background(if (highlighted) Color(0.94f, 0.26f, 0.28f) else Color.White.copy(alpha = 0.22f))
            .clickable(onClick = onClick)
            .testTag(icon.name),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = Color.White)
    }
}

/**
 * A small card with a faint title over a large value, both cut to one line. Its width comes from
 * the caller, which passes weight(1f) so all four cards share the row equally.
 */
@Composable
private fun StatCard(title: String, value: String, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(18.dp))
            .background(Color.White.copy(alpha = 0.16f))
            .padding(horizontal = 10.dp, vertical = 8.dp),
    ) {
        Text(title, color = Color.White.copy(alpha = 0.72f), fontSize = 11.sp, fontWeight = FontWeight.Bold, maxLines = 1)
        Text(value, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Black, maxLines = 1)
    }
}

// The accent fills the chip from the start edge as far as progress (0..1) goes.
@Composable
private fun PowerChip(label: String, accent: Color, icon: ImageVector, progress: Float) {
    Box(
        modifier = Modifier
            .height(40.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(accent.copy(alpha = 0.35f)),
    ) {
        // matchParentSize sizes the fill to the chip without taking part in measuring it, so the
        // chip's width comes from the icon and label row. The fill covers progress × that width
        // from the start edge, and the row drawn after it stays on top.
        Box(Modifier.matchParentSize()) {
            Box(Modifier.fillMaxHeight().fillMaxWidth(progress).background(accent))
        }
        Row(
            modifier = Modifier.fillMaxHeight().padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color.White)
            Text(label, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold, maxLines = 1)
        }
    }
}

/**
 * A 38 dp circle in the blueprint's tint with the blueprint's icon string drawn as text. The
 * shadow comes before the clip, so the shadow is not cut off by it.
 */
@Composable
private fun PickupOrbView(pickup: PickupInstance) {
    Box(
        modifier = Modifier
            .size(38.dp)
            .shadow(6.dp, CircleShape)
            .clip(CircleShape)
            .background(pickup.blueprint.tint)
            .border(2.dp, Color.White.copy(alpha = 0.8f), CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Text(pickup.blueprint.icon, fontSize = 18.sp)
    }
}

// The sprite when the sheet has it, else the icon on a card in the obstacle's tint.
@Composable
private fun ObstacleCardView(obstacle: ObstacleInstance, highlighted: Boolean) {
    val blueprint = obstacle.blueprint
    // ObstacleSprites.load is called with the blueprint's spriteId on each composition of the
    // card. A null result picks the tinted fallback below.
    val sprite = ObstacleSprites.load(LocalContext.current, blueprint.spriteId)
    val shape = RoundedCornerShape(24.dp)
    Box(
        modifier = Modifier
            .size(104.dp, 96.dp)
            .border(if (highlighted) 3.dp else 0.dp, if (highlighted) Color(1f, 0.92f, 0.30f) else Color.Transparent, shape),
        contentAlignment = Alignment.Center,
    ) {
        if (sprite != null) {
            Image(sprite, contentDescription = null, modifier = Modifier.fillMaxSize().padding(6.dp), contentScale = ContentScale.Fit)
        } else {
            Box(
                Modifier.fillMaxSize().padding(6.dp).clip(shape).background(blueprint.tint),
                contentAlignment = Alignment.Center,
            ) {
                Text(blueprint.icon, fontSize = 40.sp)
            }
        }
    }
}

/**
 * Wraps to at most two lines and ellipsizes beyond that. Padding comes after clip and background,
 * so the text sits inset inside the dark rounded shape.
 */
@Composable
private fun StatusBanner(text: String, modifier: Modifier = Modifier) {
    Text(
        text,
        modifier = modifier
            .clip(RoundedCornerShape(18.dp))
            .background(Color.Black.copy(alpha = 0.28f))
            .padding(horizontal = 14.dp, vertical = 10.dp),
        color = Color.White,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
    )
}

@Composable
private fun HintPill(text: String, icon: ImageVector) {
    // fillMaxHeight takes the 36 dp height of the hint row, so every pill is the same height
    // whatever its text.
    Row(
        modifier = Modifier
            .fillMaxHeight()
            .clip(RoundedCornerShape(18.dp))
            .background(Color.Black.copy(alpha = 0.22f))
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp), tint = Color.White)
        Text(text, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}

@Composable
private fun CountdownBadge(text: String) {
    // A 120 dp red disc with a white ring. The text is whatever game.countdownText supplies.
    Box(
        modifier = Modifier
            .size(120.dp)
            .shadow(12.dp, CircleShape)
            .clip(CircleShape)
            .background(Color(0.94f, 0.26f, 0.28f))
            .border(4.dp, Color.White, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = Color.White, fontSize = 40.sp, fontWeight = FontWeight.Black)
    }
}

@Composable
private fun GameButton(title: String, icon: ImageVector, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Clickable comes before padding, so the whole card, padding included, responds to taps.
    // Because onClick is the last parameter, callers pass it as a trailing lambda.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(22.dp))
            .background(Color.White.copy(alpha = 0.92f))
            .clickable(onClick = onClick)
            .padding(vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(26.dp), tint = Ink)
        Text(title, color = Ink, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold, maxLines = 1)
    }
}

// A centred card; the secondary button shows only where secondaryText and onSecondary are given.
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun PhaseCard(
    title: String,
    message: String,
    accent: Color,
    primaryText: String,
    onPrimary: () -> Unit,
    secondaryText: String? = null,
    onSecondary: (() -> Unit)? = null,
    badges: List<String>,
) {
    // Title, message, badges and the primary button are always shown. The outlined button needs
    // both its text and its callback.
    OverlayCard {
        Text(title, color = accent, fontSize = 30.sp, fontWeight = FontWeight.Black, textAlign = TextAlign.Center)
        Text(message, color = Ink.copy(alpha = 0.7f), fontSize = 14.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
        // FlowRow wraps badges onto further centred lines when they don't fit one line, instead of
        // clipping them.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            badges.forEach { badge ->
                Text(
                    badge,
                    modifier = Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(accent.copy(alpha = 0.12f))
                        .padding(horizontal = 10.dp, vertical = 5.dp),
                    color = Ink,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        Button(
            onClick = onPrimary,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = accent, contentColor = Color.White),
        ) {
            Text(primaryText, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
        }
        if (secondaryText != null && onSecondary != null) {
            OutlinedButton(onClick = onSecondary, modifier = Modifier.fillMaxWidth()) {
                Text(secondaryText, color = accent, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * Lays out a phone-style keypad: 1–9 in three rows, then delete, 0 and OK, then a full-width
 * cancel key. The card holds no state. Each digit key calls onDigit with its number, and the dots
 * show only as many digits as the caller reports.
 */
@Composable
private fun ParentPinCard(
    title: String,
    message: String,
    dailyPlayBadge: String,
    enteredDigits: Int,
    deleteText: String,
    okText: String,
    cancelText: String,
    onDigit: (Int) -> Unit,
    onDelete: () -> Unit,
    onSubmit: () -> Unit,
    onCancel: () -> Unit,
) {
    OverlayCard {
        Icon(Icons.Rounded.Lock, contentDescription = null, modifier = Modifier.size(32.dp), tint = Color(0.16f, 0.24f, 0.42f))
        Text(title, color = Ink, fontSize = 26.sp, fontWeight = FontWeight.Black, textAlign = TextAlign.Center)
        Text(message, color = Ink.copy(alpha = 0.7f), fontSize = 14.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
        Text(dailyPlayBadge, color = Ink.copy(alpha = 0.6f), fontSize = 12.sp, fontWeight = FontWeight.Bold)
        PinDotRow(enteredDigits)
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each key takes weight(1f), so the three keys in a row split its width equally.
            listOf(listOf(1, 2, 3), listOf(4, 5, 6), listOf(7, 8, 9)).forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    row.forEach { digit ->
                        PinKeyButton(digit.toString(), modifier = Modifier.weight(1f)) { onDigit(digit) }
                    }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                PinKeyButton(deleteText, accent = PinKeyAccent.Secondary, modifier = Modifier.weight(1f), onClick = onDelete)
                PinKeyButton("0", modifier = Modifier.weight(1f)) { onDigit(0) }
                PinKeyButton(okText, accent = PinKeyAccent.Primary, modifier = Modifier.weight(1f), onClick = onSubmit)
            }
            PinKeyButton(cancelText, modifier = Modifier.fillMaxWidth(), onClick = onCancel)
        }
    }
}

// The white card that PhaseCard and ParentPinCard stand on.
@Composable
private fun OverlayCard(content: @Composable ColumnScope.() -> Unit) {
    // Modifier order matters here. The outer 24 dp padding keeps the card off the screen edges,
    // the width is capped at 420 dp, clip and background form the card, verticalScroll lets tall
    // content such as the PIN keypad scroll on short screens, and the inner 22 dp padding scrolls
    // with the content.
    Column(
        modifier = Modifier
            .padding(24.dp)
            .widthIn(max = 420.dp)
            .clip(RoundedCornerShape(30.dp))
            .background(Color.White.copy(alpha = 0.95f))
            .verticalScroll(rememberScrollState())
            .padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        content = content,
    )
}

/** Four dots, the first `count` of them filled. */
@Composable
fun PinDotRow(count: Int) {
    Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
        // A count of 4 or more fills all four dots, and 0 or less fills none.
        repeat(4) { index ->
            Box(
                Modifier
                    .size(18.dp)
                    .clip(CircleShape)
                    .background(if (index < count) Ink else Ink.copy(alpha = 0.15f)),
            )
        }
    }
}

/** A keypad key; Primary (OK) and Secondary (Delete) stand apart from the plain digits. */
@Composable
fun PinKeyButton(
    label: String,
    accent: PinKeyAccent = PinKeyAccent.Normal,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Chooses the key's fill and label colour by accent. Normal keys get a pale fill with dark
    // text, Primary a solid red fill with white text, and Secondary a faint navy fill with navy
    // text.
    val (fill, textColor) = when (accent) {
        PinKeyAccent.Primary -> Color(0.94f, 0.26f, 0.28f) to Color.White
        PinKeyAccent.Secondary -> Color(0.16f, 0.24f, 0.42f).copy(alpha = 0.15f) to Color(0.16f, 0.24f, 0.42f)
        PinKeyAccent.Normal -> Color(0.93f, 0.95f, 0.98f) to Ink
    }
    // Every key is 56 dp tall with rounded corners. Its width comes from the modifier the caller
    // passes.
    Box(
        modifier = modifier
            .height(56.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(fill)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(label, color = textColor, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold, maxLines = 1)
    }
}
