/*
 * Drives the app from MainActivity under Robolectric, with one test per feature: first-start
 * language and PIN setup, profile editing and photos, the game screen, pausing, the daily start
 * limit and leaving a run. Each test begins at the language picker, so it walks the first-start
 * path (English, then PIN 1234 twice) through firstStart or startRun before reaching its feature.
 * Interaction goes through visible text and tags on the Compose tree. Game time is moved forward
 * with advanceGame, and assertions mix on-screen text with fields read off the activity's
 * RunnerGameViewModel.
 */
package app.beldano

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.beldano.game.AvoidAction
import app.beldano.game.GamePhase
import app.beldano.game.KidPoseState
import app.beldano.game.RunnerGameViewModel
import app.beldano.profile.ParentPin
import app.beldano.profile.ProfileImageCache
import app.beldano.profile.ProfileRepository
import app.beldano.ui.AppLanguage
import app.beldano.ui.Localization
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Each job of the app, from MainActivity as Android starts it. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    /**
     * Order 0 makes this the outer rule, so the factory is cleared before the compose rule
     * launches MainActivity and the activity creates its view model.
     */
    @get:Rule(order = 0)
    val freshFactory = FreshViewModelFactory()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * Looked up through the activity's ViewModelProvider on every read, so it is the instance the
     * screen is using rather than a new one.
     */
    private val game: RunnerGameViewModel get() = ViewModelProvider(compose.activity)[RunnerGameViewModel::class.java]

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    private fun shows(text: String) = compose.onNodeWithText(text).assertIsDisplayed()

    private fun absent(text: String) = compose.onNodeWithText(text).assertDoesNotExist()

    /** Presses keypad keys, a PIN's digits one by one; digits also stand in the HUD, so only keys count. */
    private fun keys(vararg labels: String) = labels.forEach { label ->
        val pressed = if (label.all(Char::isDigit)) label.map(Char::toString) else listOf(label)
        // Requiring a click action keeps the HUD's digits from matching. For example, keys("12",
        // "OK") presses 1, then 2, then OK.
        pressed.forEach { compose.onNode(hasText(it) and hasClickAction()).performClick() }
    }

    /**
     * After this the list shows the seeded profile Runa.
     */
    private fun firstStart() {
        click("English")
        keys("1234", "OK", "1234", "OK")
    }

    private fun advance(seconds: Float) {
        advanceGame(game, seconds)
        // Lets Compose recompose from the state the game loop changed, before an assertion reads
        // the tree.
        compose.waitForIdle()
    }

    private fun startRun() {
        firstStart()
        click("Play")
        click("Start running")
        // 3.2 seconds covers the countdown with a small margin; after it the phase is Running, as
        // playOpensTheProfilesGameAndStartCountsDown checks.
        advance(3.2f)
    }

    /**
     * Robolectric opens no real picker: the launch is only recorded on the shadow activity. The
     * test checks the intent action and feeds back RESULT_OK with the given data, which reaches
     * the launcher callback in ProfileEditor.
     */
    private fun answerPicker(expectedAction: String, data: Intent) {
        val shadow = shadowOf(compose.activity)
        val started = shadow.nextStartedActivityForResult
        assertEquals(expectedAction, started.intent.action)
        shadow.receiveResult(started.intent, Activity.RESULT_OK, data)
        compose.waitForIdle()
    }

    @Test
    fun languageIsPickedOnFirstStartStoredAndChangedFromProfiles() {
        click("English")
        shows("Set parent PIN")
        assertEquals(AppLanguage.English, Localization.language)
        keys("1234", "OK", "1234", "OK")
        shows("Who is running today?")
        click("Language")
        click("العربية")
        shows("من سيركض اليوم؟")
        // Recreating the activity must keep the picked language, so the heading is checked again
        // afterwards.
        compose.activityRule.scenario.recreate()
        shows("من سيركض اليوم؟")
    }

    @Test
    fun pinSetupAsksTwiceAndStartsOverOnAMismatch() {
        click("English")
        // A two-digit PIN is refused and the screen stays on Enter new PIN. The 12 stays entered,
        // so 3, Delete, 3, 4 gives 1234, which moves on to Repeat PIN.
        keys("12", "OK")
        shows("Enter new PIN")
        keys("3", "Delete", "34", "OK")
        shows("Repeat PIN")
        // A second entry that differs starts the setup over and stores nothing.
        keys("9999", "OK")
        shows("The PINs don't match. Please try again.")
        assertFalse(ParentPin.isSet(context))
        keys("1234", "OK", "1234", "OK")
        shows("Who is running today?")
        assertTrue(ParentPin.matches(context, "1234"))
    }

    @Test
    fun profilesAreCreatedEditedDeletedAndKeptAcrossStarts() {
        firstStart()
        shows("Runa")
        click("New profile")
        compose.onNodeWithText("Save").assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput("Mila")
        click("Save")
        shows("Mila")
        // New profiles are appended, so Edit [0] is Runa and Edit [1] is Mila.
        compose.onAllNodesWithText("Edit")[0].performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("Rune")
        // Back drops the unsaved rename, so Runa is still listed.
        click("Back")
        shows("Runa")
        compose.onAllNodesWithText("Edit")[1].performClick()
        click("Delete profile")
        absent("Mila")
        compose.onAllNodesWithText("Edit")[0].performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("Rune")
        click("Save")
        // The rename has to survive recreation and also be the only name in the stored file.
        compose.activityRule.scenario.recreate()
        shows("Rune")
        assertEquals(listOf("Rune"), ProfileRepository.loadProfiles(context).map { it.name })
    }

    @Test
    fun galleryAndCameraPhotosBecomeTheProfilesHeads() {
        firstStart()
        click("New profile")
        compose.onNode(hasSetTextAction()).performTextInput("Kai")
        val picked = File(context.cacheDir, "picked.png")
        picked.outputStream().use { Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Gallery [0] is the Normal pose and Camera [1] the Jump pose; Hurt gets no photo and, as
        // the assertion shows, falls back to the normal one.
        compose.onAllNodesWithText("Gallery")[0].performClick()
        answerPicker(Intent.ACTION_GET_CONTENT, Intent().setData(Uri.fromFile(picked)))
        compose.onAllNodesWithText("Camera")[1].performClick()
        // TakePicturePreview reads its Bitmap from the result's "data" extra.
        answerPicker(MediaStore.ACTION_IMAGE_CAPTURE, Intent().putExtra("data", Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888)))
        click("Save")

        val kai = ProfileRepository.loadProfiles(context).single { it.name == "Kai" }
        val normal = kai.normalPhoto!!
        assertTrue(File(normal).exists() && File(kai.jumpPhoto!!).exists())
        assertEquals(normal, kai.photoFor(KidPoseState.Hurt))
        // The picked picture was 800 pixels wide, so 640 shows that the import shrank it.
        assertEquals(640, ProfileImageCache.load(context, normal)?.width)
        // Play [1] is Kai's, because Kai was appended after Runa.
        compose.onAllNodesWithText("Play")[1].performClick()
        shows("Kai · Coins, hearts, star shield, turbo and real swipe controls.")
    }

    @Test
    fun playOpensTheProfilesGameAndStartCountsDown() {
        // The best-score keys end in the profile id, so these values belong to Runa and must
        // appear on her game screen.
        context.getSharedPreferences("beldano", 0).edit().putInt("Beldano.bestScore.runa", 420).putInt("Beldano.bestCoins.runa", 7).commit()
        firstStart()
        click("Play")
        shows("Runa · Coins, hearts, star shield, turbo and real swipe controls.")
        shows("Best: 420 points · 7 coins")
        click("Start running")
        shows("3")
        assertEquals(GamePhase.Countdown, game.phase)
        advance(3.2f)
        assertEquals(GamePhase.Running, game.phase)
    }

    @Test
    fun runAnswersButtonsTapsAndSwipesAndEndsOnTheLastHeart() {
        startRun()
        // The run starts in the middle lane, so one Left reaches lane 0.
        click("Left")
        assertEquals(0, game.activeLane)
        // The hint pills sit in the scene's lower left: a tap there changes lane to the left.
        compose.onNodeWithText("Tap top = jump").performClick()
        // The tap aims left again, but lane 0 is the edge, so the lane stays 0.
        assertEquals(0, game.activeLane)
        // The hint text changes with the game state, so the node is found by the view model's
        // current text. A 200 px swipe to the right moves the runner one lane.
        compose.onNodeWithText(game.hintText).performTouchInput { swipe(center, center + Offset(200f, 0f)) }
        assertEquals(1, game.activeLane)
        // The status banner sits in the scene's top: a tap there jumps.
        compose.onNodeWithText(game.hintText).performClick()
        assertTrue(game.isJumping)
        advance(1.2f)
        // Each 1.5 s gap outlasts the invulnerability after a hit, so every Dodge obstacle left in
        // the runner's lane costs a heart; after these the lives reach 0.
        repeat(4) {
            placeObstacle(game, AvoidAction.Dodge)
            advance(1.5f)
        }
        // Gives the game-over screen time to appear before its texts are checked.
        idleMain(1000)
        assertEquals(0, game.lives)
        shows("Again?")
        shows("Caught by 🐕 Dog. Cleared 0 obstacles, collected 0 coins.")
        click("One more run")
        assertEquals(GamePhase.Countdown, game.phase)
    }

    @Test
    fun pauseStopsTheRunUntilContinueOrRestart() {
        startRun()
        game.jump()
        compose.onNodeWithTag("Rounded.Pause").performClick()
        shows("Paused")
        // Half a second of paused time must leave both the distance and the remaining jump
        // unchanged, and the runner still mid-jump.
        val distance = game.runDistance
        val jump = game.jumpRemaining
        advance(0.5f)
        assertEquals(distance, game.runDistance)
        assertEquals(jump, game.jumpRemaining)
        assertTrue(game.isJumping)
        click("Continue")
        assertEquals(GamePhase.Running, game.phase)
        compose.onNodeWithTag("Rounded.Pause").performClick()
        click("Restart")
        assertEquals(GamePhase.Countdown, game.phase)
    }

    @Test
    fun sixthStartOfTheDayNeedsTheParentPin() {
        startRun()
        // startRun used one start and these four restarts use four more, so the next restart is
        // the sixth of the day.
        repeat(4) {
            compose.onNodeWithTag("Rounded.Pause").performClick()
            click("Restart")
            advance(3.2f)
        }
        compose.onNodeWithTag("Rounded.Pause").performClick()
        click("Restart")
        shows("Parental approval")
        shows("All 5 rounds have been played today.")
        keys("9999", "OK")
        shows("Wrong PIN. Please try again.")
        // A wrong PIN clears what was typed.
        assertEquals("", game.parentPinEntry)
        click("Cancel")
        absent("Parental approval")
        click("Restart")
        // The correct PIN closes the gate and grants five more starts.
        keys("1234", "OK")
        absent("Parental approval")
        shows("5 of 5 starts left")
        click("Restart")
        assertEquals(GamePhase.Countdown, game.phase)
    }

    @Test
    fun profilesButtonStopsTheRunAndWritesTheBests() {
        startRun()
        advance(1f)
        // The tag belongs to the profiles button; leaving must freeze the scene clock and write
        // the best score to the preferences file.
        compose.onNodeWithTag("Rounded.Group").performClick()
        shows("Who is running today?")
        val time = game.sceneTime
        idleMain(500)
        assertEquals(time, game.sceneTime)
        val prefs = File(context.dataDir, "shared_prefs/beldano.xml").readText()
        assertTrue(prefs.contains("name=\"Beldano.bestScore.runa\" value=\"${game.bestScore}\""))
    }
}
