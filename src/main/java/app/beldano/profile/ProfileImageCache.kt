package app.beldano.profile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.io.File

/**
 * Image loading for profile character art. Loads synchronously on the calling thread.
 * Decoded bitmaps are cached (including nulls, so a missing file isn't retried every frame).
 * Resolves an "asset:X" reference from assets/, or otherwise a file path.
 */
object ProfileImageCache {
    private val cache = HashMap<String, ImageBitmap?>()

    /**
     * The lock keeps the HashMap consistent. Decoding also runs under it, so concurrent loads wait
     * for each other.
     */
    @Synchronized
    fun load(context: Context, ref: String?): ImageBitmap? {
        if (ref.isNullOrEmpty()) return null
        // A cached bitmap returns here. A cached null falls through to the next check.
        cache[ref]?.let { return it }
        if (cache.containsKey(ref)) return null // previously tried and failed
        val bmp: Bitmap? = try {
            if (ref.startsWith("asset:")) {
                val name = ref.removePrefix("asset:")
                // use closes the asset stream even if decoding throws.
                context.assets.open(name).use { BitmapFactory.decodeStream(it) }
            } else {
                val file = File(ref)
                if (file.exists()) BitmapFactory.decodeFile(file.absolutePath) else null
            }
        } catch (e: Exception) {
            // Any open or decode failure is cached as null, the same as a missing file.
            null
        }
        cache[ref] = bmp?.asImageBitmap()
        return cache[ref]
    }

    @Synchronized
    fun invalidate(ref: String) {
        // Removing the entry, even a cached null, makes the next load read the source again.
        cache.remove(ref)
    }
}
