/*
 * Launches MainActivity and checks that the first screen offers Deutsch, English and the Arabic
 * entry, each by its own name. It then renders the Compose root to target/screens/start.png, a
 * path relative to the test's working directory. Native graphics mode makes Robolectric draw real
 * pixels for the capture.
 */
package app.beldano

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** The start command: MainActivity under Robolectric, its first screen written to target/screens. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun firstStartShowsTheLanguagePicker() {
        listOf("Deutsch", "English", "العربية").forEach { compose.onNodeWithText(it).assertIsDisplayed() }
        // mkdirs creates the folder on the first run; a later run overwrites the earlier file.
        val screen = File("target/screens/start.png").apply { parentFile?.mkdirs() }
        screen.outputStream().use { compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
