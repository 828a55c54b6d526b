package app.beldano

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.beldano.game.AvoidAction
import app.beldano.game.ObstacleInstance
import app.beldano.game.RunnerGameViewModel
import java.time.Duration
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Runs the game loop (delay(16) a frame on the main looper) until [seconds] of game time have
 * passed, or until the loop has stopped. What the game spawns itself is dropped while it is still
 * far away, so that only a test's own obstacles and pickups reach the runner.
 */
fun advanceGame(game: RunnerGameViewModel, seconds: Float) {
    val end = game.sceneTime + seconds
    var idle = 0
    while (game.sceneTime < end && idle < 20) {
        val before = game.sceneTime
        idleMain(16)
        if (game.sceneTime == before) idle++ else idle = 0
        game.obstacles.removeAll { it.distance > 5f }
        game.pickups.removeAll { it.distance > 5f }
    }
}

/** Moves the main looper's clock by [ms], running what falls due. */
fun idleMain(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Starts a run and waits out the 3-2-1-GO countdown. */
fun startRunning(game: RunnerGameViewModel) {
    game.startGame()
    advanceGame(game, 3.2f)
}

/** Puts an obstacle that asks for [action] right in front of the runner, in [lane]. */
fun placeObstacle(game: RunnerGameViewModel, action: AvoidAction, lane: Int = game.activeLane) {
    val blueprint = RunnerGameViewModel.obstaclePool.first { it.recommendedAction == action }
    game.obstacles.add(ObstacleInstance(blueprint, lane, 0f, 1.3f))
}

/**
 * Robolectric gives every test a new Application, but lifecycle's AndroidViewModelFactory keeps
 * the first one it was handed for good, and with it that test's preferences. Forgetting it before
 * the activity starts hands the app's view model this test's Application, as on a device.
 */
class FreshViewModelFactory : ExternalResource() {
    override fun before() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }
}
