package app.beldano.game

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.beldano.ui.Localization

// Sky gradient colours, from top to bottom.
private val SkyTop = Color(0.96f, 0.79f, 0.52f)

private val SkyMid = Color(0.96f, 0.48f, 0.42f)

private val SkyBottom = Color(0.25f, 0.44f, 0.31f)

@Composable
fun GameScreen(
    game: RunnerGameViewModel,
    onShowProfiles: () -> Unit,
) {
    val strings = Localization.strings
    // Keyed on Unit, so this runs once while the screen stays composed; leaving the screen flushes
    // pending metrics.
    DisposableEffect(Unit) { onDispose { game.flushPendingMetrics() } }
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .background(Brush.verticalGradient(listOf(SkyTop, SkyMid, SkyBottom))),
    ) {
        // Insets only the content; the gradient still fills behind the system bars.
        Column(
            Modifier.fillMaxSize().systemBarsPadding().padding(horizontal = 18.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            GameHeader(game = game, onShowProfiles = onShowProfiles)
            // The weight gives the scene whatever height the header and controls leave.
            GameScene(game = game, modifier = Modifier.fillMaxWidth().weight(1f))
            GameControls(game = game)
        }
        // Declared after the column, so overlays draw above the whole layout.
        GameOverlays(game = game)
    }
}
