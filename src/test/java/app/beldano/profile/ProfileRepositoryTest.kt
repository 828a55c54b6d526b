/*
 * Checks ProfileRepository against real files in the test app's storage. The first test covers
 * profiles.json: a missing file is seeded with a single profile named Runa, a profile naming an
 * unknown asset is dropped on load, and an entry without an id makes the load return just Runa.
 * The second test covers photo import: a second photo for the same pose replaces the first file,
 * large pictures are scaled to 640 pixels wide keeping their aspect, deleting a profile removes
 * its photo files even with an asset reference among them, and a file that is not an image yields
 * null.
 */
package app.beldano.profile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.beldano.game.KidPoseState
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** profiles.json and the profile photos. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileRepositoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val file get() = File(context.filesDir, "profiles.json")

    @Test
    fun firstLoadSeedsRunaAndBrokenOrUnknownEntriesFallBack() {
        val seeded = ProfileRepository.loadProfiles(context).single()
        assertEquals("Runa", seeded.name)
        assertTrue(file.exists())
        val kept = Profile(id = "p1", name = "Mila", normalPhoto = "/data/mila.jpg")
        val unknownAsset = Profile(id = "p2", name = "Ghost", jumpPhoto = "asset:none.png")
        ProfileRepository.saveProfiles(context, listOf(kept, unknownAsset))
        assertEquals(listOf(kept), ProfileRepository.loadProfiles(context))
        assertEquals(listOf(kept), ProfileRepository.loadProfiles(context))
        file.writeText("[{\"name\": \"no id\"}]")
        assertEquals(listOf("Runa"), ProfileRepository.loadProfiles(context).map { it.name })
    }

    @Test
    fun importedPhotosAreShrunkReplaceTheirPoseAndGoWithTheProfile() {
        val first = ProfileRepository.importPhotoBitmap(context, "p1", KidPoseState.Jump, Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888))!!
        val second = ProfileRepository.importPhotoBitmap(context, "p1", KidPoseState.Jump, Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888))!!
        assertFalse(File(first).exists())
        val normal = ProfileRepository.importPhotoBitmap(context, "p1", KidPoseState.Normal, Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888))!!
        // 1920 by 1080 becomes 640 by 360, so the 16:9 aspect is kept.
        BitmapFactory.decodeFile(normal).let { assertEquals(640 to 360, it.width to it.height) }
        ProfileRepository.deleteProfilePhotos(context, Profile("p1", "Mila", normalPhoto = normal, jumpPhoto = second, hurtPhoto = "asset:runa_aua.png"))
        assertFalse(File(normal).exists() || File(second).exists())
        val notAnImage = File(context.cacheDir, "note.txt").apply { writeText("hello") }
        assertNull(ProfileRepository.importPhotoFromUri(context, "p1", KidPoseState.Hurt, Uri.fromFile(notAnImage)))
    }
}
