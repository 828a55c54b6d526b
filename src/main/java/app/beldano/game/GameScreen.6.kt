package app.beldano.game

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.beldano.ui.Localization

/**
 * Draws at most one card, centred over the full screen; phases without a case below leave it
 * empty.
 */
@Composable
private fun GameOverlays(game: RunnerGameViewModel) {
    val strings = Localization.strings
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // The parent gate is checked first, so while it is presented it replaces any phase card,
        // including Paused and GameOver.
        if (game.isParentGatePresented) {
            // pinWidth is the number of digits entered so far, not a fixed PIN length, so it is 0
            // right after the gate opens.
            ParentPinCard(
                title = strings.parentGateTitle,
                message = game.parentPinMessage,
                dailyPlayBadge = game.dailyPlayBadge,
                pinWidth = game.parentPinEntry.length,
                deleteText = strings.deleteKey,
                okText = strings.okKey,
                cancelText = strings.cancelButton,
                onDigit = { digit -> game.appendParentPinDigit(digit) },
                onDelete = { game.deleteParentPinDigit() },
                onSubmit = { game.submitParentPin() },
                onCancel = { game.closeParentGate() },
            )
        } else {
            // Phases other than Ready, Paused and GameOver draw nothing.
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

                // Continue toggles the pause back off. Restart calls the same startGame as Start
                // and Retry.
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
