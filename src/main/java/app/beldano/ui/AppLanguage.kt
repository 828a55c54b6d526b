package app.beldano.ui

/**
 * The languages the app can be shown in.
 */
enum class AppLanguage(
    /** Short language code, e.g. de / en / ar. */
    val code: String,
    /** Name of the language written in that language itself. */
    val nativeName: String,
) {
    German(code = "de", nativeName = "Deutsch"),
    English(code = "en", nativeName = "English"),
    Arabic(code = "ar", nativeName = "العربية"),
    ;

    companion object {
        /**
         * Exact, case-sensitive match: null, "EN" or "en-US" all give null, so callers supply
         * their own default.
         */
        fun fromCode(code: String?): AppLanguage? = entries.firstOrNull { it.code == code }
    }
}
