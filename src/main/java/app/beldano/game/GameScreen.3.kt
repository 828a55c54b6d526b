package app.beldano.game

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.KeyboardArrowUp
import androidx.compose.material.icons.rounded.SwapHoriz
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.beldano.ui.Localization
import kotlin.math.roundToInt
import kotlin.math.sin

// Play area: backdrop, pickups and obstacles drawn far-to-near, the runner,
// flash overlays, the hint row and the countdown badge.
@Composable
private fun GameScene(game: RunnerGameViewModel, modifier: Modifier = Modifier) {
    val strings = Localization.strings
    val density = LocalDensity.current
    BoxWithConstraints(
        modifier = modifier
            .clip(RoundedCornerShape(30.dp))
            .background(Color.White.copy(alpha = 0.09f))
            .border(1.2.dp, Color.White.copy(alpha = 0.16f), RoundedCornerShape(30.dp))
            .pointerInput(Unit) {
                detectTapGestures { offset ->
                    game.handleTap(offset.x, offset.y, size.width, size.height)
                }
            }
            .pointerInput(Unit) {
                // These sit outside detectDragGestures so the totals survive between callbacks,
                // and they are reset on each drag start.
                var dragX = 0f
                var dragY = 0f
                detectDragGestures(
                    onDragStart = {
                        dragX = 0f
                        dragY = 0f
                    },
                    // The whole drag is reported once, in dp, when the finger lifts.
                    onDragEnd = {
                        with(density) { game.handleDrag(dragX.toDp(), dragY.toDp()) }
                    },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        dragX += dragAmount.x
                        dragY += dragAmount.y
                    }
                )
            }
    ) {
        val widthPx = with(density) { maxWidth.toPx() }
        val heightPx = with(density) { maxHeight.toPx() }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // Shake is given in dp and moves only this Box; the hint rows and countdown
                    // badge sit outside it and stay still.
                    translationX = with(density) { game.shakeOffsetX.dp.toPx() }
                    translationY = with(density) { game.shakeOffsetY.dp.toPx() }
                }
                .clip(RoundedCornerShape(30.dp))
        ) {
            SceneBackdrop(game)
            // Drawn farthest first so that nearer pickups, added later to the Box, paint over
            // farther ones.
            game.pickups.sortedByDescending { it.distance }.forEach { pickup ->
                val progress = clampedProgress(pickup.distance)
                val bob = sin(game.sceneTime * 4.2f + pickup.bobPhase) * 10f
                val x = xPosition(pickup.lane, progress, widthPx)
                // Screen y runs from 16% of the height at progress 0 to 88% at progress 1; the bob
                // of up to 10dp is subtracted, so a positive sine lifts the orb.
                val y = (0.72f * progress + 0.16f) * heightPx - with(density) { bob.dp.toPx() }
                // Scale grows from 0.34 at progress 0 to 1.22 at progress 1.
                val scale = 0.88f * progress + 0.34f
                Box(
                    modifier = Modifier
                        .offset {
                            // Shifts the box 19dp up and left, so (x, y) falls 19dp inside its
                            // top-left corner.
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
            // Obstacles are drawn after all pickups, so any obstacle covers any pickup, whatever
            // their distances.
            game.obstacles.sortedByDescending { it.distance }.forEach { obstacle ->
                val progress = clampedProgress(obstacle.distance)
                val x = xPosition(obstacle.lane, progress, widthPx)
                // Screen y runs from 14% of the height at progress 0 to 89% at progress 1; scale
                // runs from 0.48 to 1.56.
                val y = heightPx * (0.75f * progress + 0.14f)
                val scale = 1.08f * progress + 0.48f
                // Rotation sways within ±2.5 degrees.
                val wobble = sin((game.sceneTime + obstacle.wobbleSeed) * 1.8f) * 2.5f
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
            // The lane is placed at progress 0.94, so the runner's x follows the same perspective
            // as near obstacles.
            val runnerTargetX = xPosition(game.activeLane, 0.94f, widthPx)
            // Lane changes spring toward the new x instead of jumping there.
            val runnerX by animateFloatAsState(
                targetValue = runnerTargetX,
                animationSpec = spring(dampingRatio = 0.82f, stiffness = 400f),
                label = "runnerLane"
            )
            val runnerY = heightPx * 0.89f
            // In dp. Jump lift moves the runner up, run bob moves it down, and sliding lowers it a
            // further 22dp.
            val extraY = -game.jumpLift + game.runBob + (if (game.isSliding) 22f else 0f)
            // Hurt wins over Jump: a crash, game over or hurt state shows Hurt even mid-jump.
            val pose = if (game.phase != GamePhase.Crashed && game.phase != GamePhase.GameOver && !game.isHurt) {
                if (game.isJumping) KidPoseState.Jump else KidPoseState.Normal
            } else {
                KidPoseState.Hurt
            }
            Box(
                modifier = Modifier
                    .offset {
                        IntOffset(
                            (runnerX - with(density) { 55.dp.toPx() }).roundToInt(),
                            (runnerY - with(density) { 76.dp.toPx() } + with(density) { extraY.dp.toPx() }).roundToInt()
                        )
                    }
                    .graphicsLayer {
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
            // At a flash value of 1 the white layer has alpha 0.16; coerceIn keeps larger values
            // valid.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Color.White.copy(alpha = (game.boostFlash * 0.16f).coerceIn(0f, 1f)))
            )
            // Drawn after the boost flash, so red sits on top when both show.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Color.Red.copy(alpha = (game.hitFlash * 0.18f).coerceIn(0f, 1f)))
            )
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
        ) {
            Row {
                StatusBanner(game.hintText, Modifier.fillMaxWidth(0.72f))
                Spacer(Modifier.weight(1f))
            }
            // Pushes the hint pill row to the bottom edge.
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
        // Placed last so the badge draws above the scene and the hints.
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
