package app.beldano.profile

import android.content.Context
import android.content.SharedPreferences

/**
 * The parent-access PIN. Stored in plain SharedPreferences; it's a casual lock for the kid,
 * not real security.
 */
object ParentPin {
    private const val KEY = "Beldano.parentPin"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("beldano", Context.MODE_PRIVATE)

    /**
     * A stored empty string counts as unset, the same as no key.
     */
    fun isSet(context: Context): Boolean = !prefs(context).getString(KEY, null).isNullOrEmpty()

    fun save(context: Context, pin: String) {
        // apply() writes to disk later, but reads in this process see the new PIN at once.
        prefs(context).edit().putString(KEY, pin).apply()
    }

    /**
     * If no PIN is saved, the stored null never matches a pin.
     */
    fun matches(context: Context, pin: String): Boolean =
        prefs(context).getString(KEY, null) == pin
}
