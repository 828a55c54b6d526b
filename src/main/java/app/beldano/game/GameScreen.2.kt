package app.beldano.game

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.VolumeOff
import androidx.compose.material.icons.automirrored.rounded.VolumeUp
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.material.icons.rounded.Group
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.beldano.ui.Localization

@Composable
private fun GameHeader(
    game: RunnerGameViewModel,
    onShowProfiles: () -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives this column only the width the button row leaves, so the subtitle
            // ellipsizes instead of pushing the buttons off screen.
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
                // listOfNotNull drops a missing profile name, so with no active profile the
                // subtitle is just the header subtitle, with no leading separator.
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
                HUDCircleButton(
                    icon = if (game.isMuted) Icons.AutoMirrored.Rounded.VolumeOff else Icons.AutoMirrored.Rounded.VolumeUp,
                    onClick = game::toggleMute,
                )
                // The icon shows the action a tap performs: play only while paused, pause in every
                // other phase. The button is highlighted only while a run is in progress or
                // paused.
                HUDCircleButton(
                    icon = if (game.phase == GamePhase.Paused) Icons.Rounded.PlayArrow else Icons.Rounded.Pause,
                    onClick = game::togglePause,
                    highlighted = game.phase == GamePhase.Running || game.phase == GamePhase.Paused,
                )
            }
        }
        // Equal weights give each stat card a quarter of the row, however many digits its value
        // has.
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            StatCard(title = Localization.strings.statPoints, value = game.score.toString(), modifier = Modifier.weight(1f))
            StatCard(title = Localization.strings.statCoins, value = game.coins.toString(), modifier = Modifier.weight(1f))
            StatCard(title = Localization.strings.statCombo, value = game.combo.toString(), modifier = Modifier.weight(1f))
            StatCard(title = Localization.strings.statLevel, value = game.level.toString(), modifier = Modifier.weight(1f))
        }
        // Fixed height plus horizontal scroll keeps the header from changing size as shield and
        // boost chips appear and disappear. The multiplier progress is combo / 12, capped at 1: a
        // combo of 6 gives 0.5, and 20 gives 1.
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
            // Shield and boost chips are shown only while the effect is active.
            if (game.isShielded) {
                PowerChip(
                    label = Localization.strings.shieldLabel,
                    accent = Color(0.96f, 0.78f, 0.18f),
                    icon = Icons.Rounded.Star,
                    progress = game.shieldProgress,
                )
            }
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
