package app.beldano.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import app.beldano.game.PinKeyButton

/** One button per language, each labelled in its own language. */
@Composable
fun LanguagePickerScreen(onLanguagePicked: (AppLanguage) -> Unit) {
    val s = Localization.strings
    SkyCardScreen {
        Text(
            s.languagePickerTitle,
            color = Ink,
            fontSize = 28.sp,
            fontWeight = FontWeight.Black,
            textAlign = TextAlign.Center,
        )
        Text(
            s.languagePickerSubtitle,
            color = Ink.copy(alpha = 0.6f),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
        )
        AppLanguage.entries.forEach { language ->
            PinKeyButton(language.nativeName, modifier = Modifier.fillMaxWidth()) {
                onLanguagePicked(language)
            }
        }
    }
}
