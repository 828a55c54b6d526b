/*
 * Keeps the chosen language as Compose state, restores it from the "beldano" preferences in load
 * and saves it in set; strings picks the matching Strings object.
 */
package app.beldano.ui

import android.content.Context
import androidx.compose.runtime.mutableStateOf

object Localization {
    private const val LANGUAGE_KEY = "Beldano.language"

    // mutableStateOf so the UI recomposes when the language is set after loading prefs.
    private val languageState = mutableStateOf<AppLanguage?>(null)

    val language: AppLanguage? get() = languageState.value

    /**
     * Null, or any value other than English and Arabic, resolves to GermanStrings.
     */
    val strings: Strings
        get() = when (languageState.value) {
            AppLanguage.English -> EnglishStrings
            AppLanguage.Arabic -> ArabicStrings
            else -> GermanStrings
        }

    fun load(context: Context) {
        val prefs = context.getSharedPreferences("beldano", Context.MODE_PRIVATE)
        languageState.value = AppLanguage.fromCode(prefs.getString(LANGUAGE_KEY, null))
    }

    fun set(context: Context, newLanguage: AppLanguage) {
        // The state updates first, so the UI switches immediately; apply then writes
        // asynchronously.
        languageState.value = newLanguage
        context.getSharedPreferences("beldano", Context.MODE_PRIVATE)
            .edit().putString(LANGUAGE_KEY, newLanguage.code).apply()
    }
}
