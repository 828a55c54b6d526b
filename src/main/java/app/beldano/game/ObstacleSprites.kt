/*
 * Crops obstacle images from one asset sheet on first request and caches each image per id. load
 * checks the cache, gets the sheet through loadSheet, which decodes the asset at most once, and
 * then crops the rectangle listed in crops. Failures are cached as null and are never retried.
 */
package app.beldano.game

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

/** Lädt die freigestellten Hindernis-Sprites lazy aus dem Sprite-Sheet. */
object ObstacleSprites {

    /**
     * A key mapped to null marks an id that already failed; an absent key means the id has not
     * been tried yet.
     */
    private val cache = HashMap<ObstacleSpriteId, ImageBitmap?>()
    private var sheet: Bitmap? = null
    private var sheetLoaded = false

    private data class Crop(val x: Int, val y: Int, val width: Int, val height: Int)

    /**
     * Pixel rectangles in the sheet; every enum constant needs an entry here, or getValue in load
     * throws.
     */
    private val crops: Map<ObstacleSpriteId, Crop> = mapOf(
        ObstacleSpriteId.Dog to Crop(40, 42, 220, 260),
        ObstacleSpriteId.Cat to Crop(260, 28, 250, 290),
        ObstacleSpriteId.Goat to Crop(520, 40, 210, 250),
        ObstacleSpriteId.Scooter to Crop(735, 25, 265, 255),
        ObstacleSpriteId.Crate to Crop(30, 345, 280, 245),
        ObstacleSpriteId.Chair to Crop(335, 315, 220, 295),
        ObstacleSpriteId.Barrier to Crop(645, 330, 335, 230),
        ObstacleSpriteId.Table to Crop(15, 710, 355, 210),
        ObstacleSpriteId.Branch to Crop(345, 705, 360, 215),
        ObstacleSpriteId.Bunting to Crop(655, 690, 330, 195),
    )

    /**
     * Synchronized because cache, sheet and sheetLoaded are plain fields shared by all callers.
     */
    @Synchronized
    fun load(context: Context, id: ObstacleSpriteId): ImageBitmap? {
        cache[id]?.let { return it }
        if (cache.containsKey(id)) return null

        val sheetBitmap = loadSheet(context) ?: run { cache[id] = null; return null }
        val crop = crops.getValue(id)
        val result = try {
            // createBitmap throws if a rectangle runs past the sheet's bounds; that id then caches
            // null.
            Bitmap.createBitmap(sheetBitmap, crop.x, crop.y, crop.width, crop.height).asImageBitmap()
        } catch (e: Exception) {
            null
        }
        cache[id] = result
        return result
    }

    private fun loadSheet(context: Context): Bitmap? {
        if (sheetLoaded) return sheet
        sheetLoaded = true
        sheet = try {
            context.assets.open("hindernisse.png").use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
        return sheet
    }
}
