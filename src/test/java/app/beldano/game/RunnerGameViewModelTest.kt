/*
 * Tests the game's rules on a RunnerGameViewModel built directly on the test Application, with no
 * activity or UI. Each test starts a run with startRunning, puts obstacles or pickups right at the
 * runner, and advances game time a little so the contact is resolved. advanceGame also removes
 * what the game spawns far ahead, so only the test's own items count. Persistence is checked by
 * reading the beldano preferences XML, or by building a second view model on the same Application.
 */
package app.beldano.game

import android.app.Application
import android.os.Vibrator
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.beldano.ShadowToneTrack
import app.beldano.advanceGame
import app.beldano.idleMain
import app.beldano.placeObstacle
import app.beldano.profile.Profile
import app.beldano.startRunning
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The run's rules, through the view model that MainActivity joins in. */
@RunWith(AndroidJUnit4::class)
class RunnerGameViewModelTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var game: RunnerGameViewModel

    @Before
    fun create() {
        // Each test gets a view model that has not started a run yet.
        game = RunnerGameViewModel(app)
    }

    private fun pickUp(blueprint: PickupBlueprint) {
        // Distance 0 places the pickup at the runner, in the runner's lane; 0.1 s of game time
        // lets the game collect it.
        game.pickups.add(PickupInstance(blueprint, game.activeLane, 0f, 1.2f))
        advanceGame(game, 0.1f)
    }

    private fun hit(action: AvoidAction = AvoidAction.Dodge) {
        placeObstacle(game, action)
        advanceGame(game, 0.1f)
    }

    @Test
    fun lanesStopAtTheEdgesAndMovesWaitForTheRun() {
        // Moves before the run are ignored, so the lane stays 1. The three presses each way then
        // show clamping at lanes 0 and 2.
        game.moveLeft()
        assertEquals(1, game.activeLane)
        startRunning(game)
        repeat(3) { game.moveLeft() }
        assertEquals(0, game.activeLane)
        repeat(3) { game.moveRight() }
        assertEquals(2, game.activeLane)
    }

    @Test
    fun tapsAndSwipesPickTheMoveByWhereAndWhichWay() {
        startRunning(game)
        // In a 1000 by 1000 scene, a low tap at the left (x 100) goes one lane left, a low tap at
        // the right (x 900) one lane right, the low middle (x 500) slides, and a high tap (y 100)
        // jumps.
        game.handleTap(100f, 900f, 1000f, 1000f)
        assertEquals(0, game.activeLane)
        game.handleTap(900f, 900f, 1000f, 1000f)
        assertEquals(1, game.activeLane)
        game.handleTap(500f, 900f, 1000f, 1000f)
        assertTrue(game.isSliding)
        // The 1.1 s lets the slide end before the jump tap, and the 1 s after it lets the jump
        // land.
        advanceGame(game, 1.1f)
        game.handleTap(500f, 100f, 1000f, 1000f)
        assertTrue(game.isJumping)
        advanceGame(game, 1f)
        // A mostly sideways drag to the right moves one lane right each time; a mostly downward
        // drag (5, 40) slides.
        game.handleDrag(20f, 5f)
        assertEquals(1, game.activeLane)
        game.handleDrag(40f, 10f)
        assertEquals(2, game.activeLane)
        game.handleDrag(5f, 40f)
        assertTrue(game.isSliding)
    }

    @Test
    fun eachObstacleIsClearedOnlyByItsOwnMove() {
        startRunning(game)
        game.jump()
        // The jump started first, so the Jump obstacle is cleared; the slide below clears the
        // Slide one in the same way.
        hit(AvoidAction.Jump)
        advanceGame(game, 1f)
        game.slide()
        hit(AvoidAction.Slide)
        advanceGame(game, 1.1f)
        // The runner is in lane 1, so a Dodge obstacle in lane 0 passes by. That makes three
        // clears, hence combo 3.
        placeObstacle(game, AvoidAction.Dodge, lane = 0)
        advanceGame(game, 0.5f)
        assertEquals(RunnerGameViewModel.MAX_LIVES, game.lives)
        assertEquals(3, game.combo)
        // A Jump obstacle met without jumping costs a heart, and the combo drops to 1.
        hit(AvoidAction.Jump)
        assertEquals(RunnerGameViewModel.MAX_LIVES - 1, game.lives)
        assertEquals(1, game.combo)
    }

    @Test
    fun invulnerabilityAndTheStarShieldSpareHearts() {
        startRunning(game)
        hit()
        // The second hit comes at once, inside the invulnerability after the first, so only one
        // heart is lost.
        hit()
        assertEquals(RunnerGameViewModel.MAX_LIVES - 1, game.lives)
        advanceGame(game, 1.5f)
        pickUp(RunnerGameViewModel.shieldBlueprint)
        assertTrue(game.isShielded)
        hit()
        assertEquals(RunnerGameViewModel.MAX_LIVES - 1, game.lives)
        // The shield absorbs the hit, and its progress falls below 0.7.
        assertTrue(game.shieldProgress < 0.7f)
    }

    @Test
    fun pickupsCountCoinsRefillHeartsAndBoost() {
        startRunning(game)
        pickUp(RunnerGameViewModel.coinBlueprint)
        assertEquals(1, game.coins)
        // The first coin of a profile with no record also sets the best coin count.
        assertEquals(1, game.bestCoins)
        hit()
        advanceGame(game, 1.5f)
        // The hit above took a heart, so the heart pickup brings the lives back to MAX_LIVES.
        pickUp(RunnerGameViewModel.heartBlueprint)
        assertEquals(RunnerGameViewModel.MAX_LIVES, game.lives)
        pickUp(RunnerGameViewModel.boostBlueprint)
        assertTrue(game.isBoosting)
    }

    @Test
    fun obstaclesAndPickupsComeDownTheLanes() {
        // No advanceGame here, so the game's own spawns are kept. The loop idles through the
        // countdown until both kinds appear, stopping after 1000 frames at most.
        game.startGame()
        var frames = 0
        while ((game.obstacles.isEmpty() || game.pickups.isEmpty()) && frames++ < 1000) idleMain(16)
        val obstacle = game.obstacles.first()
        assertTrue(obstacle.lane in 0 until RunnerGameViewModel.LANE_COUNT)
        idleMain(200)
        // The same obstacle, found by id, is nearer 200 ms later, so items move toward the runner.
        assertTrue(game.obstacles.first { it.id == obstacle.id }.distance < obstacle.distance)
    }

    @Test
    fun bestsAreKeptPerProfileAndWrittenWhenTheGameScreenLeaves() {
        val runa = Profile(id = "runa", name = "Runa")
        game.selectProfile(runa)
        startRunning(game)
        advanceGame(game, 1f)
        pickUp(RunnerGameViewModel.coinBlueprint)
        val best = game.bestScore
        assertTrue(best > 0)
        // Bests are written to disk only here, under keys ending in the profile id, runa.
        game.flushPendingMetrics()
        val onDisk = File(app.dataDir, "shared_prefs/beldano.xml").readText()
        assertTrue(onDisk.contains("name=\"Beldano.bestScore.runa\" value=\"$best\""))
        assertTrue(onDisk.contains("name=\"Beldano.bestCoins.runa\" value=\"1\""))
        game.selectProfile(Profile(id = "mila", name = "Mila"))
        // Another profile starts from its own bests, here none.
        assertEquals(0, game.bestScore)
        val restarted = RunnerGameViewModel(app)
        restarted.selectProfile(runa)
        assertEquals(best, restarted.bestScore)
        assertEquals(1, restarted.bestCoins)
    }

    @Test
    fun theParentGateTakesFourDigitsAndANewDayRestoresTheStarts() {
        val prefs = app.getSharedPreferences("beldano", 0)
        // The date already stored when the test began, which the reset below must write back.
        val today = prefs.getString("Beldano.dailyPlaysDate", null)
        prefs.edit().putInt("Beldano.dailyPlaysRemaining", 0).commit()
        val spent = RunnerGameViewModel(app)
        // No starts are left, so the start opens the parent gate and the phase stays Ready.
        spent.startGame()
        assertTrue(spent.isParentGatePresented)
        assertEquals(GamePhase.Ready, spent.phase)
        (1..5).forEach(spent::appendParentPinDigit)
        // Of the five digits only 1234 are kept, and Delete then leaves 123.
        spent.deleteParentPinDigit()
        assertEquals("123", spent.parentPinEntry)
        // An old stored date makes the next view model restore five starts and store the current
        // date.
        prefs.edit().putString("Beldano.dailyPlaysDate", "2000-01-01").commit()
        assertEquals(5, RunnerGameViewModel(app).remainingDailyPlays)
        assertEquals(today, prefs.getString("Beldano.dailyPlaysDate", null))
    }

    @Test
    fun soundsAndVibrationFollowTheMuteChoiceKeptAcrossStarts() {
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
        startRunning(game)
        ShadowToneTrack.samplesWritten = 0
        // A jump writes no tone samples, while a lane change writes samples and vibrates.
        game.jump()
        assertEquals(0, ShadowToneTrack.samplesWritten)
        game.moveLeft()
        assertTrue(ShadowToneTrack.samplesWritten > 0)
        assertTrue(vibrator.isVibrating)
        game.toggleMute()
        ShadowToneTrack.samplesWritten = 0
        game.moveRight()
        assertEquals(0, ShadowToneTrack.samplesWritten)
        // A fresh view model reads the mute choice back from storage.
        assertTrue(RunnerGameViewModel(app).isMuted)
        game.toggleMute()
        assertFalse(RunnerGameViewModel(app).isMuted)
    }
}
