/*
 * Lists every AppLanguage entry, in declaration order, as a full-width key labelled with its
 * nativeName. The heading uses the current strings, and a tap only reports the choice through
 * onLanguagePicked.
 */
package app.beldano.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.beldano.game.PinKeyButton

/** One button per language, each labelled in its own language. */
@Composable
fun LanguagePickerScreen(onLanguagePicked: (AppLanguage) -> Unit) {
    val s = Localization.strings
    SkyCardScreen {
        SkyCardHeading(s.languagePickerTitle, s.languagePickerSubtitle)
        AppLanguage.entries.forEach { language ->
            PinKeyButton(language.nativeName, modifier = Modifier.fillMaxWidth()) {
                onLanguagePicked(language)
            }
        }
    }
}
