/*
 * Shows a two-step parent PIN setup on a sky-gradient card, along with the card backdrop and
 * heading helpers it uses. Typed digits build up in `current`. The first OK with four digits moves
 * them into `firstEntry` and clears the row for confirmation. A matching second entry is saved
 * through `ParentPin.save` before `onDone` runs. A different entry sends the screen back to the
 * first step with a mismatch message. `SkyCardScreen`, `SkyCardHeading` and `Ink` are internal, so
 * other screens in the module can reuse them.
 */
package app.beldano.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.beldano.game.PinDotRow
import app.beldano.game.PinKeyAccent
import app.beldano.game.PinKeyButton
import app.beldano.profile.ParentPin

private val SkyTop = Color(0.96f, 0.79f, 0.52f)
private val SkyMid = Color(0.96f, 0.48f, 0.42f)
private val SkyBottom = Color(0.25f, 0.44f, 0.31f)
/**
 * Shared text colour for titles, labels and the subtitle (at reduced alpha).
 */
internal val Ink = Color(0.18f, 0.21f, 0.25f)

/** Two-step PIN setup: enter the PIN, then confirm it. */
@Composable
fun PinSetupScreen(onDone: () -> Unit) {
    val s = Localization.strings
    val context = LocalContext.current
    // Null during the first step; during confirmation it holds the first four-digit entry.
    var firstEntry by remember { mutableStateOf<String?>(null) }
    // Digits typed so far; the key handlers keep it at most four characters long.
    var current by remember { mutableStateOf("") }
    // Set only by a failed confirmation and cleared by the next digit typed; delete leaves it as
    // it is.
    var mismatch by remember { mutableStateOf(false) }

    // Keys 1 to 9 as a three-by-three grid; 0 sits in the bottom row between delete and OK.
    val rows = listOf(listOf(1, 2, 3), listOf(4, 5, 6), listOf(7, 8, 9))

    SkyCardScreen {
        Box(
            Modifier
                .size(70.dp)
                .clip(CircleShape)
                .background(Color(0.16f, 0.24f, 0.42f).copy(alpha = 0.15f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                Icons.Rounded.Lock,
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = Color(0.16f, 0.24f, 0.42f),
            )
        }
        SkyCardHeading(s.pinSetupTitle, s.pinSetupIntro)
        Text(
            text = when {
                mismatch -> s.pinSetupMismatch
                firstEntry == null -> s.pinSetupEnterLabel
                else -> s.pinSetupConfirmLabel
            },
            color = if (mismatch) Color(red = 0.66f, green = 0.28f, blue = 0.21f) else Ink,
            fontSize = 15.sp,
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center,
        )

        // Only the count is passed, so the dots never reveal which digits were typed.
        PinDotRow(current.length)

        Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
            rows.forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                    row.forEach { number ->
                        PinKeyButton(number.toString(), modifier = Modifier.weight(1f)) {
                            // A fifth digit press is ignored, so `current` never exceeds four
                            // characters.
                            if (current.length < 4) {
                                current += number
                                mismatch = false
                            }
                        }
                    }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                PinKeyButton(
                    s.deleteKey,
                    accent = PinKeyAccent.Secondary,
                    modifier = Modifier.weight(1f),
                ) {
                    // Pressing delete on an empty entry does nothing.
                    if (current.isNotEmpty()) current = current.dropLast(1)
                }
                PinKeyButton("0", modifier = Modifier.weight(1f)) {
                    if (current.length < 4) {
                        current += "0"
                        mismatch = false
                    }
                }
                PinKeyButton(
                    s.okKey,
                    accent = PinKeyAccent.Primary,
                    modifier = Modifier.weight(1f),
                ) {
                    // OK does nothing unless exactly four digits have been entered.
                    if (current.length == 4) {
                        // Copied into a local so the null check and comparison use one stable
                        // value of the delegated state.
                        val first = firstEntry
                        if (first == null) {
                            // Step one: remember the entry and clear the row for the confirmation
                            // pass.
                            firstEntry = current
                            current = ""
                        } else if (first == current) {
                            // For example, "1234" followed by "1234" saves "1234" and then leaves
                            // the screen through `onDone`.
                            ParentPin.save(context, current)
                            onDone()
                        } else {
                            // For example, "1234" followed by "1243" discards both and restarts at
                            // step one with the error label shown.
                            firstEntry = null
                            current = ""
                            mismatch = true
                        }
                    }
                }
            }
        }
    }
}

/** The sky backdrop with one centred white card, as the setup screens show it. */
@Composable
internal fun SkyCardScreen(content: @Composable ColumnScope.() -> Unit) {
    Box(
        Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(SkyTop, SkyMid, SkyBottom))),
        contentAlignment = Alignment.Center,
    ) {
        // Modifier order matters here: the outer padding is the margin, the width is capped at 420
        // dp, and clipping comes before the white fill. The inner padding then applies, and
        // scrolling is last so tall content scrolls inside the card.
        Column(
            Modifier
                .padding(24.dp)
                .widthIn(max = 420.dp)
                .clip(RoundedCornerShape(30.dp))
                .background(Color.White.copy(alpha = 0.94f))
                .border(1.3.dp, Color.White.copy(alpha = 0.54f), RoundedCornerShape(30.dp))
                .padding(24.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            content = content,
        )
    }
}

/** A sky card's title and the line under it. */
@Composable
internal fun SkyCardHeading(title: String, subtitle: String) {
    // Emits two Texts straight into the caller's column, so spacing and centring come from the
    // enclosing card.
    Text(
        title,
        color = Ink,
        fontSize = 28.sp,
        fontWeight = FontWeight.Black,
        textAlign = TextAlign.Center,
    )
    Text(
        subtitle,
        color = Ink.copy(alpha = 0.6f),
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
    )
}
