/*
 * Keeps profile records in a JSON array file and their photos as JPEG files in a private photos
 * directory. Each photo reference is either an "asset:"-prefixed asset name or an absolute file
 * path. Loading creates a default profile when no file exists, drops profiles whose asset photos
 * cannot be opened, and rewrites the file when that changes the list. Importing a photo decodes
 * and downscales it, writes a new JPEG, deletes older files for the same profile and pose, and
 * evicts the cached bitmap for the new path.
 */
package app.beldano.profile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.beldano.game.KidPoseState
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * Persists profiles to a JSON file under the app's private directory and stores their photos in
 * `filesDir/profiles/`. Photos are downscaled so their longest edge is at most PHOTO_MAX_EDGE.
 */
object ProfileRepository {
    private fun profilesFile(context: Context): File = File(context.filesDir, "profiles.json")
    /**
     * mkdirs runs on every call, so the directory exists before any photo is written or listed.
     */
    private fun photosDir(context: Context): File {
        val dir = File(context.filesDir, "profiles")
        dir.mkdirs()
        return dir
    }

    fun loadProfiles(context: Context): List<Profile> {
        val file = profilesFile(context)
        if (!file.exists()) {
            // On first launch the default list is written at once, so the next load reads it from
            // the file.
            val seed = listOf(defaultProfile())
            saveProfiles(context, seed)
            return seed
        }
        // Any parse failure, such as bad JSON or a missing id or name, replaces the whole list
        // with the default profile.
        val loaded = try {
            val arr = JSONArray(file.readText())
            (0 until arr.length()).map { i ->
                val obj = arr.getJSONObject(i)
                Profile(
                    id = obj.getString("id"),
                    name = obj.getString("name"),
                    normalPhoto = obj.optString("normal").takeIf { s -> s.isNotEmpty() },
                    jumpPhoto = obj.optString("jump").takeIf { s -> s.isNotEmpty() },
                    hurtPhoto = obj.optString("hurt").takeIf { s -> s.isNotEmpty() },
                )
            }
        } catch (e: Exception) {
            listOf(defaultProfile())
        }
        // Drop profiles with an asset-backed photo that doesn't resolve in this build.
        // If every profile is dropped, fall back to the default.
        val filtered = loaded.filter { p ->
            listOfNotNull(p.normalPhoto, p.jumpPhoto, p.hurtPhoto).all {
                // Plain file paths are not checked here; only asset references must open.
                !it.startsWith("asset:") || assetExists(context, it.removePrefix("asset:"))
            }
        }.ifEmpty { listOf(defaultProfile()) }
        // The file is rewritten only when filtering removed a profile or replaced the list with
        // the default.
        if (filtered != loaded) saveProfiles(context, filtered)
        return filtered
    }

    private fun assetExists(context: Context, name: String): Boolean =
        try {
            // Opening the stream is the existence test; use closes it at once.
            context.assets.open(name).use { true }
        } catch (e: Exception) {
            false
        }

    fun saveProfiles(context: Context, profiles: List<Profile>) {
        val arr = JSONArray()
        profiles.forEach { p ->
            arr.put(
                JSONObject()
                    .put("id", p.id)
                    .put("name", p.name)
                    .put("normal", p.normalPhoto ?: "")
                    .put("jump", p.jumpPhoto ?: "")
                    .put("hurt", p.hurtPhoto ?: ""),
            )
        }
        // The whole file is overwritten with the new array.
        profilesFile(context).writeText(arr.toString())
    }

    fun newProfileId(): String = UUID.randomUUID().toString()

    /** Deletes the photo files of a profile; asset-backed photos are left alone. */
    fun deleteProfilePhotos(context: Context, profile: Profile) {
        listOfNotNull(profile.normalPhoto, profile.jumpPhoto, profile.hurtPhoto)
            .filter { !it.startsWith("asset:") }
            .forEach { File(it).delete() }
    }

    /** Imports a user-picked image into profile storage and returns its absolute file path. */
    fun importPhotoFromUri(context: Context, profileId: String, pose: KidPoseState, uri: Uri): String? {
        val bitmap = try {
            // A null stream or an image that cannot be decoded ends the import with null.
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        } ?: return null
        return importPhotoBitmap(context, profileId, pose, bitmap)
    }

    fun importPhotoBitmap(context: Context, profileId: String, pose: KidPoseState, bitmap: Bitmap): String? {
        val scaled = downscale(bitmap)
        // The millisecond timestamp gives each import a new path, for example
        // "abc_jump_<millis>.jpg" for profile "abc" and pose JUMP.
        val fileName = "${profileId}_${pose.name.lowercase()}_${System.currentTimeMillis()}.jpg"
        val out = File(photosDir(context), fileName)
        try {
            // JPEG quality is 90, and the downscaled bitmap is the one encoded.
            FileOutputStream(out).use { os -> scaled.compress(Bitmap.CompressFormat.JPEG, 90, os) }
            // Drop any previous photo file for this pose, matched by the exact "<id>_<pose>_" prefix.
            photosDir(context).listFiles()?.forEach { f ->
                if (f.name.startsWith("${profileId}_${pose.name.lowercase()}_") && f.name != fileName) f.delete()
            }
            // Evict any cached bitmap for this path.
            ProfileImageCache.invalidate(out.absolutePath)
        } catch (e: Exception) {
            // On failure null is returned, and a partly written file may remain on disk.
            return null
        }
        return out.absolutePath
    }

    private fun downscale(bitmap: Bitmap): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        // Bitmaps already within the limit are returned unchanged.
        if (maxOf(w, h) <= PHOTO_MAX_EDGE) return bitmap
        // A 1280x960 image gives a scale of 0.5, so the result is 640x480; a 3000x100 image gives
        // 640x21.
        val scale = PHOTO_MAX_EDGE / maxOf(w, h).toFloat()
        // coerceAtLeast(1) stops a very thin image from scaling to a zero-sized edge.
        return Bitmap.createScaledBitmap(bitmap, (w * scale).toInt().coerceAtLeast(1), (h * scale).toInt().coerceAtLeast(1), true)
    }

    private const val PHOTO_MAX_EDGE = 640

    /**
     * The default profile's photos are asset references, and it is also the fallback after
     * filtering, where it is not checked again.
     */
    private fun defaultProfile() = Profile(
        id = "runa", name = "Runa",
        normalPhoto = "asset:runa_normal.png",
        jumpPhoto = "asset:runa_jump.png",
        hurtPhoto = "asset:runa_aua.png",
    )
}
