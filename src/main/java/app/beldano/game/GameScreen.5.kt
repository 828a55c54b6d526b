package app.beldano.game

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.KeyboardArrowLeft
import androidx.compose.material.icons.rounded.KeyboardArrowRight
import androidx.compose.material.icons.rounded.KeyboardArrowUp
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.beldano.ui.Localization

/**
 * Buttons only forward taps to the view model. No game state is kept here.
 */
@Composable
private fun GameControls(game: RunnerGameViewModel) {
    val strings = Localization.strings
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Every button gets weight 1f, so the four split the row width equally whatever their
        // label length. The order left, jump, slide, right matches the arrow icons.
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
        // maxLines = 1 holds the best-score line to one row, so a long localized string cannot
        // make this block taller.
        Text(
            strings.bestLine(game.bestScore, game.bestCoins),
            color = Color.White.copy(alpha = 0.80f),
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1
        )
    }
}
