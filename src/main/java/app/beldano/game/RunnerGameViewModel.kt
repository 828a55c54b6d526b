/*
 * Runs a three-lane endless runner and exposes all game state as Compose snapshot state, so the UI
 * redraws from these properties alone. startGame first checks a per-day play allowance, which a
 * parent PIN gate can refill. It then calls beginGame, which resets the run and starts a coroutine
 * loop that calls step about every 16 ms. step drives the countdown, then stepRunning, which
 * spawns, moves, collects and collides items each frame. A collision on the last life cancels the
 * loop, and a delayed job moves the phase from Crashed to GameOver. Mute, daily plays and
 * per-profile best values are kept in SharedPreferences.
 */
package app.beldano.game

import android.app.Application
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.beldano.audio.RunnerFeedbackCenter
import app.beldano.audio.RunnerSoundEvent
import app.beldano.audio.RunnerSoundboard
import app.beldano.profile.ParentPin
import app.beldano.profile.Profile
import app.beldano.ui.Localization
import app.beldano.ui.Strings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.random.Random
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class RunnerGameViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * One preferences file holds the mute flag, the daily-play counter with its date token, and
     * the best values keyed per profile.
     */
    private val prefs = application.getSharedPreferences("beldano", Context.MODE_PRIVATE)

    private val soundboard = RunnerSoundboard(application)
    private val feedback = RunnerFeedbackCenter(application)

    // Profile management
    var activeProfile by mutableStateOf<Profile?>(null)
        private set

    /**
     * Read on each access, so every later text assignment uses whatever language Localization
     * currently holds.
     */
    private val strings: Strings
        get() = Localization.strings

    var phase by mutableStateOf(GamePhase.Ready)
        private set
    /**
     * Lane index from 0 to LANE_COUNT - 1; 1 is the middle lane and the starting lane.
     */
    var activeLane by mutableIntStateOf(1)
        private set
    /**
     * Snapshot lists so the UI sees spawns, removals and per-frame distance updates; each frame
     * replaces entries with moved copies rather than mutating them.
     */
    val obstacles = mutableStateListOf<ObstacleInstance>()
    val pickups = mutableStateListOf<PickupInstance>()
    var score by mutableIntStateOf(0)
        private set
    var bestScore by mutableIntStateOf(0)
        private set
    var coins by mutableIntStateOf(0)
        private set
    var bestCoins by mutableIntStateOf(0)
        private set
    var lives by mutableIntStateOf(MAX_LIVES)
        private set
    var combo by mutableIntStateOf(0)
        private set
    /**
     * Set from strings at construction time; refreshLocalizedDefaults swaps it when the language
     * changes while the game is still Ready.
     */
    var hintText by mutableStateOf(strings.initialHint)
        private set
    var gameOverReason by mutableStateOf("")
        private set
    /**
     * These timers count down in seconds inside step; the matching is-properties treat anything at
     * or below 0.05 s as already over.
     */
    var jumpRemaining by mutableFloatStateOf(0f)
        private set
    var slideRemaining by mutableFloatStateOf(0f)
        private set
    var shieldRemaining by mutableFloatStateOf(0f)
        private set
    var boostRemaining by mutableFloatStateOf(0f)
        private set
    var countdownRemaining by mutableFloatStateOf(0f)
        private set
    /**
     * Flash values decay in step even while paused and drive the screen shake and highlight
     * effects.
     */
    var hitFlash by mutableFloatStateOf(0f)
        private set
    var boostFlash by mutableFloatStateOf(0f)
        private set
    /**
     * Total simulated seconds since the run began; the run cycle and shake phases are derived from
     * it.
     */
    var sceneTime by mutableFloatStateOf(0f)
        private set
    /**
     * Track distance travelled, advanced slowly during the countdown and at currentSpeed while
     * running.
     */
    var runDistance by mutableFloatStateOf(0f)
        private set
    var isMuted by mutableStateOf(false)
        private set
    /**
     * Plays left for the current day; it is persisted whenever it changes and reset by
     * refreshDailyAllowanceIfNeeded on a new day.
     */
    var remainingDailyPlays by mutableIntStateOf(DAILY_PLAY_ALLOWANCE)
        private set
    var isParentGatePresented by mutableStateOf(false)
        private set
    var parentPinEntry by mutableStateOf("")
        private set
    var parentPinMessage by mutableStateOf(strings.pinDefaultMessage)
        private set

    /**
     * loopJob runs the frame loop; crashTransitionJob is the one-shot delay before GameOver, and
     * both are cancelled by stopSession and beginGame.
     */
    private var loopJob: Job? = null
    private var crashTransitionJob: Job? = null
    private var elapsed = 0f
    /**
     * The unrounded score; score is its integer part, and level is derived from it, so bonuses
     * added here can also raise the level.
     */
    private var scoreProgress = 0f
    /**
     * Seconds until the next spawn; beginGame overwrites both starting values before each run.
     */
    private var obstacleSpawnCountdown = 1.0f
    private var pickupSpawnCountdown = 1.1f
    private var invulnerabilityRemaining = 0f
    private var hitPoseRemaining = 0f
    /**
     * Level seen on the previous frame, compared each frame to fire the level-up feedback once per
     * level.
     */
    private var lastLevel = 1
    /**
     * Null means no obstacle has been spawned this run, so the first lane is never re-rolled.
     */
    private var lastSpawnLane: Int? = null
    /**
     * Counts obstacles that passed the player unhit, shown in the game-over summary.
     */
    private var successfulDodges = 0

    init {
        // The mute flag is applied to the soundboard before anything can play.
        isMuted = prefs.getBoolean(MUTE_KEY, false)
        soundboard.isMuted = isMuted
        // Runs before the first startGame so a new day's allowance is already visible on the Ready
        // screen.
        refreshDailyAllowanceIfNeeded()
        loadBestValues()
    }

    // Per-profile best scores
    private fun bestScoreKey(): String = "${BEST_SCORE_KEY}.${activeProfile?.id ?: "default"}"
    /**
     * Without a profile both keys end in "default", so play before any selection has its own
     * stored bests.
     */
    private fun bestCoinsKey(): String = "${BEST_COINS_KEY}.${activeProfile?.id ?: "default"}"

    private fun loadBestValues() {
        bestScore = prefs.getInt(bestScoreKey(), 0)
        bestCoins = prefs.getInt(bestCoinsKey(), 0)
    }

    /**
     * Every 700 points raises the level by one; for example, scoreProgress 1500 gives 1500 / 700 =
     * 2.14, truncated to 2, plus 1, so level 3.
     */
    val level: Int
        get() = (scoreProgress / 700f).toInt() + 1

    val isJumping: Boolean
        get() = jumpRemaining > 0.05f

    val isSliding: Boolean
        get() = slideRemaining > 0.05f

    /**
     * The hurt pose stays on for the whole Crashed phase, not only while the hit timer runs.
     */
    val isHurt: Boolean
        get() = hitPoseRemaining > 0.05f || phase == GamePhase.Crashed

    val isShielded: Boolean
        get() = shieldRemaining > 0.05f

    val isBoosting: Boolean
        get() = boostRemaining > 0.05f

    /**
     * Vertical offset of the runner during a jump, following half a sine wave so it rises and then
     * lands.
     */
    val jumpLift: Float
        get() {
            if (!isJumping) {
                return 0f
            }

            // progress runs from 0 at jump start to 1 at landing; halfway, jumpRemaining is 0.48
            // and progress 0.5, so the lift is sin(π/2) * 86 = 86.
            val progress = 1f - (jumpRemaining / JUMP_DURATION)
            return sin(progress * PI.toFloat()) * 86f
        }

    val slideScale: Float
        get() = if (isSliding) 0.6f else 1f

    /**
     * Animation phase for the legs; boosting speeds the cycle from 10.1 to 12.8 radians per
     * second.
     */
    val runCycle: Float
        get() = sceneTime * if (isBoosting) 12.8f else 10.1f

    val runBob: Float
        get() {
            if (phase != GamePhase.Running) {
                return 0f
            }

            // No bob while sliding, so the crouched runner stays level.
            return sin(runCycle) * (if (isSliding) 0f else 5f)
        }

    val runnerTilt: Float
        get() {
            if (phase != GamePhase.Running) {
                return 0f
            }

            return sin(runCycle * 0.86f) * (if (isBoosting) 7f else 4f)
        }

    /**
     * Fractions from 0 to 1 for the power-up bars; a shield collected while one is active still
     * never shows above 1.
     */
    val shieldProgress: Float
        get() = (shieldRemaining / SHIELD_DURATION).coerceIn(0f, 1f)

    val boostProgress: Float
        get() = (boostRemaining / BOOST_DURATION).coerceIn(0f, 1f)

    /**
     * Track units per second: level 3 gives 6.9 + 2 * 0.55 = 8.0, or 9.8 with boost; the level
     * part stops at 8.5 from level 17, giving 15.4, or 17.2 with boost.
     */
    private val currentSpeed: Float
        get() = 6.9f + min(((level - 1) * 0.55f), 8.5f) +
            (if (isBoosting) 1.8f else 0f)

    /**
     * Speed as a percentage of 9.0; at level 1, 6.9 / 9 * 100 = 76.6, shown as 76.
     */
    val speedDisplay: Int
        get() = ((currentSpeed / 9.0f) * 100f).toInt()

    /**
     * Combo adds 0.04 per point up to 0.8 at combo 20, and boost adds 0.35, so the largest factor
     * is 2.15; combo 10 without boost gives 1.4.
     */
    private val scoreMultiplier: Float
        get() = 1f + min(combo * 0.04f, 0.8f) + (if (isBoosting) 0.35f else 0f)

    /**
     * The German locale makes the decimal separator a comma, so 1.4 shows as "x1,4".
     */
    val scoreMultiplierText: String
        get() = "x" + String.format(Locale.GERMAN, "%.1f", scoreMultiplier)

    /**
     * Whole seconds rounded up: 2.3 s left shows "3" and 0.5 s shows "1"; at or below 0.12 s the
     * go text is shown instead.
     */
    val countdownText: String
        get() {
            if (countdownRemaining <= 0.12f) {
                return strings.countdownGo
            }

            return max(1, ceil(countdownRemaining).toInt()).toString()
        }

    /**
     * Shake amplitude scales with hitFlash, so a full hit (1.0 decaying at 1.8 per second) shakes
     * for about 0.56 s and a shield block (0.28) only briefly.
     */
    val shakeOffsetX: Float
        get() {
            return if (hitFlash <= 0.01f) {
                0f
            } else {
                sin(sceneTime * 72f) * hitFlash * 9f
            }
        }

    val shakeOffsetY: Float
        get() {
            return if (hitFlash <= 0.01f) {
                0f
            } else {
                cos(sceneTime * 64f) * hitFlash * 5f
            }
        }

    /**
     * Badge text built from the remaining plays and the fixed daily allowance.
     */
    val dailyPlayBadge: String
        get() = strings.dailyBadge(remainingDailyPlays, DAILY_PLAY_ALLOWANCE)

    /**
     * Called after a language change; it only replaces texts that still show their defaults, so a
     * running game's hints and an open gate's message are kept.
     */
    fun refreshLocalizedDefaults() {
        if (phase == GamePhase.Ready) {
            hintText = strings.initialHint
        }
        if (!isParentGatePresented) {
            parentPinMessage = strings.pinDefaultMessage
        }
    }

    /**
     * Stops the loop and music before the soundboard's resources are released.
     */
    override fun onCleared() {
        stopSession()
        soundboard.release()
    }

    /**
     * The bests are reloaded under the new profile's keys before the reset, so the Ready screen
     * shows that profile's values.
     */
    fun selectProfile(profile: Profile) {
        activeProfile = profile
        loadBestValues()
        resetToReady()
    }

    /**
     * Returns to the Ready screen without spending a daily play; internal counters such as
     * scoreProgress and the spawn timers are left for beginGame to reset.
     */
    private fun resetToReady() {
        stopSession()
        phase = GamePhase.Ready
        activeLane = 1
        obstacles.clear()
        pickups.clear()
        score = 0
        coins = 0
        lives = MAX_LIVES
        combo = 0
        hintText = strings.initialHint
        gameOverReason = ""
        jumpRemaining = 0f
        slideRemaining = 0f
        shieldRemaining = 0f
        boostRemaining = 0f
        hitFlash = 0f
        boostFlash = 0f
        countdownRemaining = 0f
        sceneTime = 0f
        runDistance = 0f
        isParentGatePresented = false
        parentPinEntry = ""
        parentPinMessage = strings.pinDefaultMessage
    }

    /**
     * Entry point for starting a run; with no plays left it opens the parent gate instead of
     * starting.
     */
    fun startGame() {
        // Refreshing first lets the first start on a new day see a full allowance rather than the
        // previous day's zero.
        refreshDailyAllowanceIfNeeded()
        if (remainingDailyPlays <= 0) {
            presentParentGate()
            return
        }

        // The play is spent and saved before the run starts, so leaving mid-run does not refund
        // it.
        remainingDailyPlays -= 1
        persistDailyAllowance()
        isParentGatePresented = false
        parentPinEntry = ""
        parentPinMessage = strings.pinDefaultMessage
        beginGame()
    }

    fun closeParentGate() {
        isParentGatePresented = false
        parentPinEntry = ""
        parentPinMessage = strings.pinDefaultMessage
    }

    /**
     * The entry accepts at most four digits; later presses are ignored until a digit is deleted.
     */
    fun appendParentPinDigit(digit: Int) {
        if (!isParentGatePresented) {
            return
        }

        if (parentPinEntry.length >= 4) {
            return
        }

        parentPinEntry += digit.toString()
        parentPinMessage = strings.pinEnterMessage
    }

    fun deleteParentPinDigit() {
        if (!isParentGatePresented) {
            return
        }

        if (parentPinEntry.isEmpty()) {
            return
        }

        parentPinEntry = parentPinEntry.dropLast(1)
    }

    /**
     * A correct PIN refills the whole allowance and closes the gate but does not start a run; the
     * player must start again.
     */
    fun submitParentPin() {
        if (!isParentGatePresented) {
            return
        }

        // Whether the entry matches is decided entirely by ParentPin.
        if (ParentPin.matches(getApplication<Application>(), parentPinEntry)) {
            remainingDailyPlays = DAILY_PLAY_ALLOWANCE
            persistDailyAllowance()
            isParentGatePresented = false
            hintText = strings.parentApprovalActive
            parentPinEntry = ""
            parentPinMessage = strings.pinCorrectMessage
            return
        }

        // A wrong PIN clears the whole entry rather than the last digit.
        parentPinEntry = ""
        parentPinMessage = strings.pinWrongMessage
        soundboard.play(RunnerSoundEvent.Hit)
    }

    /**
     * Resets every per-run value, including the private counters that resetToReady leaves alone,
     * then starts the loop in the Countdown phase.
     */
    private fun beginGame() {
        loopJob?.cancel()
        crashTransitionJob?.cancel()
        crashTransitionJob = null
        phase = GamePhase.Countdown
        activeLane = 1
        obstacles.clear()
        pickups.clear()
        score = 0
        coins = 0
        lives = MAX_LIVES
        combo = 0
        hintText = strings.readyHint
        gameOverReason = ""
        jumpRemaining = 0f
        slideRemaining = 0f
        shieldRemaining = 0f
        boostRemaining = 0f
        hitFlash = 0f
        boostFlash = 0f
        // Three seconds of countdown; the sound for 3 is played here because stepCountdown only
        // plays a sound when the mark changes.
        countdownRemaining = 3f
        elapsed = 0f
        scoreProgress = 0f
        // The first obstacle arrives 1.6 s after the countdown ends, and the first pickups come
        // earlier at 0.8 s.
        obstacleSpawnCountdown = 1.6f
        pickupSpawnCountdown = 0.8f
        invulnerabilityRemaining = 0f
        hitPoseRemaining = 0f
        sceneTime = 0f
        runDistance = 0f
        lastSpawnLane = null
        successfulDodges = 0
        lastLevel = 1
        soundboard.stopMusic()
        soundboard.play(RunnerSoundEvent.Countdown(3))
        startLoop()
    }

    /**
     * Cancels both jobs so no frame step or delayed GameOver transition runs after leaving.
     */
    fun stopSession() {
        loopJob?.cancel()
        loopJob = null
        crashTransitionJob?.cancel()
        crashTransitionJob = null
        soundboard.stopMusic()
    }

    /**
     * Only Running and Paused toggle; the loop keeps running while paused, and step simply skips
     * the game logic.
     */
    fun togglePause() {
        when (phase) {
            GamePhase.Running -> {
                phase = GamePhase.Paused
                hintText = strings.pausedHint
                soundboard.stopMusic()
                feedback.pause()
            }
            GamePhase.Paused -> {
                phase = GamePhase.Running
                hintText = strings.resumeHint
                soundboard.startMusicIfNeeded(isMuted)
                soundboard.play(RunnerSoundEvent.Resume)
            }
            else -> return
        }
    }

    /**
     * The new flag is saved and handed to the soundboard before music is stopped or restarted.
     */
    fun toggleMute() {
        isMuted = !isMuted
        prefs.edit().putBoolean(MUTE_KEY, isMuted).apply()
        soundboard.isMuted = isMuted
        if (isMuted) {
            soundboard.stopMusic()
        } else if (phase == GamePhase.Running || phase == GamePhase.Countdown) {
            // Music restarts on unmute only while a run is counting down or active, and false is
            // passed because the flag was just cleared.
            soundboard.startMusicIfNeeded(false)
        }
    }

    /**
     * Lane moves stop at the outer lanes and only work while Running.
     */
    fun moveLeft() {
        if (phase != GamePhase.Running) {
            return
        }

        if (activeLane <= 0) {
            return
        }

        activeLane -= 1
        hintText = strings.movedLeftHint
        feedback.lane()
        soundboard.play(RunnerSoundEvent.Lane)
    }

    fun moveRight() {
        if (phase != GamePhase.Running) {
            return
        }

        if (activeLane >= LANE_COUNT - 1) {
            return
        }

        activeLane += 1
        hintText = strings.movedRightHint
        feedback.lane()
        soundboard.play(RunnerSoundEvent.Lane)
    }

    /**
     * A jump is refused while one is already in the air or while at least 0.16 s of slide remain,
     * so a jump can only start near the end of a slide.
     */
    fun jump() {
        if (phase != GamePhase.Running) {
            return
        }

        if (jumpRemaining >= 0.05f) {
            return
        }

        // Slide and jump can overlap only in their last fraction of a second because of these
        // thresholds.
        if (slideRemaining >= 0.16f) {
            return
        }

        jumpRemaining = JUMP_DURATION
        hintText = strings.jumpHint
        feedback.jump()
        soundboard.play(RunnerSoundEvent.Jump)
    }

    /**
     * Mirrors jump: refused while sliding or while more than 0.18 s of a jump remain.
     */
    fun slide() {
        if (phase != GamePhase.Running) {
            return
        }

        if (slideRemaining >= 0.05f) {
            return
        }

        if (jumpRemaining >= 0.18f) {
            return
        }

        slideRemaining = SLIDE_DURATION
        hintText = strings.slideHint
        feedback.slide()
        soundboard.play(RunnerSoundEvent.Slide)
    }

    /**
     * A swipe acts on its dominant axis only; (-40, 10) moves left because 40 > 10 and 40 > 28,
     * while (20, -25) does nothing because 25 is below the threshold.
     */
    fun handleDrag(translationX: Float, translationY: Float) {
        if (phase != GamePhase.Running) {
            return
        }

        val threshold = 28f
        if (abs(translationX) > abs(translationY)) {
            if (abs(translationX) > threshold) {
                if (translationX < 0) {
                    moveLeft()
                } else {
                    moveRight()
                }
            }
        } else {
            if (abs(translationY) > threshold) {
                // Screen y grows downward, so an upward swipe (negative y) jumps and a downward
                // one slides.
                if (translationY < 0) {
                    jump()
                } else {
                    slide()
                }
            }
        }
    }

    /**
     * The top 45% of the view jumps; below that the left and right thirds change lane and the
     * middle slides.
     */
    fun handleTap(x: Float, y: Float, width: Float, height: Float) {
        if (phase != GamePhase.Running) {
            return
        }

        if (y < height * 0.45f) {
            jump()
            return
        }

        when {
            // For width 300, x below 99 moves left, x above 201 moves right, and anything between
            // slides.
            x < width * 0.33f -> moveLeft()
            x > width * 0.67f -> moveRight()
            else -> slide()
        }
    }

    /**
     * Any previous loop is cancelled first so two loops never step the same state.
     */
    private fun startLoop() {
        loopJob?.cancel()
        loopJob = viewModelScope.launch {
            while (isActive) {
                // Each iteration advances the game by a fixed 1/60 s regardless of how long the
                // delay really took, so game time follows the number of iterations.
                delay(16L)
                step(FRAME_DURATION)
            }
        }
    }

    /**
     * One frame of simulation; effects and timers advance here, and the phase-specific logic runs
     * only for Countdown and Running.
     */
    private fun step(deltaTime: Float) {
        sceneTime += deltaTime
        // Flashes fade at their own rates: a full hit flash of 1.0 is gone after about 0.56 s.
        hitFlash = max(0f, hitFlash - deltaTime * 1.8f)
        boostFlash = max(0f, boostFlash - deltaTime * 1.25f)
        // A pause holds the moves and power-ups where they are.
        if (phase != GamePhase.Paused) {
            jumpRemaining = max(0f, jumpRemaining - deltaTime)
            slideRemaining = max(0f, slideRemaining - deltaTime)
            shieldRemaining = max(0f, shieldRemaining - deltaTime)
            boostRemaining = max(0f, boostRemaining - deltaTime)
            invulnerabilityRemaining = max(0f, invulnerabilityRemaining - deltaTime)
            hitPoseRemaining = max(0f, hitPoseRemaining - deltaTime)
        }

        when (phase) {
            GamePhase.Running -> {
                stepRunning(deltaTime)
            }
            GamePhase.Countdown -> {
                stepCountdown(deltaTime)
            }
            else -> return
        }
    }

    /**
     * Counts the three seconds down, fires a tick sound each time the rounded-up second changes,
     * and switches to Running at zero.
     */
    private fun stepCountdown(deltaTime: Float) {
        runDistance += 3.2f * deltaTime

        // Comparing rounded-up values before and after the step detects a boundary crossing; going
        // from 2.01 to 1.99 changes the mark from 3 to 2 and plays Countdown(2).
        val previousMark = ceil(countdownRemaining).toInt()
        countdownRemaining -= deltaTime
        val currentMark = ceil(max(countdownRemaining, 0f)).toInt()

        // The crossing into 0 makes no tick, since the start sound below covers it.
        if (currentMark != previousMark && currentMark > 0) {
            soundboard.play(RunnerSoundEvent.Countdown(currentMark))
            feedback.countdown()
        }

        if (countdownRemaining > 0f) {
            return
        }

        phase = GamePhase.Running
        countdownRemaining = 0f
        hintText = strings.runningHint
        soundboard.startMusicIfNeeded(isMuted)
        soundboard.play(RunnerSoundEvent.Start)
        feedback.start()
    }

    /**
     * Order matters: score and level first, then spawns, then movement, then pickups before the
     * collision test, so a pickup and a hit on the same frame both count.
     */
    private fun stepRunning(deltaTime: Float) {
        elapsed += deltaTime
        runDistance += currentSpeed * deltaTime
        // Points per second at level 1 without bonuses are 6.9 * 1.38 + 13.4 = 22.92, scaled by
        // the multiplier.
        scoreProgress += (currentSpeed * 1.38f + 13.4f) * deltaTime * scoreMultiplier
        score = scoreProgress.toInt()
        updateBestScoreIfNeeded()

        // Level is derived from scoreProgress, so this fires on the first frame after crossing a
        // multiple of 700.
        if (level != lastLevel) {
            lastLevel = level
            hintText = strings.levelUpHint(level)
            boostFlash = max(boostFlash, 0.4f)
            soundboard.play(RunnerSoundEvent.Combo)
            feedback.powerup()
        }

        obstacleSpawnCountdown -= deltaTime
        if (obstacleSpawnCountdown <= 0f) {
            spawnObstacle()
        }

        pickupSpawnCountdown -= deltaTime
        if (pickupSpawnCountdown <= 0f) {
            spawnPickupWave()
        }

        // Items are replaced by moved copies so the snapshot list reports each change to the UI.
        for (index in obstacles.indices) {
            val instance = obstacles[index]
            obstacles[index] = instance.copy(distance = instance.distance - currentSpeed * deltaTime)
        }

        for (index in pickups.indices) {
            val instance = pickups[index]
            pickups[index] = instance.copy(distance = instance.distance - currentSpeed * deltaTime)
        }

        collectPickups()

        // Only the first colliding obstacle is handled per frame; handleCollision removes it, so
        // it cannot hit again.
        val hitObstacle = obstacles.firstOrNull(::shouldCollide)
        if (hitObstacle != null) {
            handleCollision(hitObstacle)
            // Skipping cleanup after a hit leaves passed obstacles for the next frame, so a hit
            // frame adds no dodge points.
            return
        }

        cleanupPassedItems()
    }

    /**
     * Puts one obstacle, sometimes two, at the far end of the track and schedules the next spawn.
     */
    private fun spawnObstacle() {
        val blueprint = obstaclePool.random()
        var lane = Random.nextInt(LANE_COUNT)
        // When the random lane equals the last one, a coin flip shifts it by 1 or 2 lanes modulo
        // 3, which always lands on a different lane.
        if (lastSpawnLane == lane && Random.nextBoolean()) {
            lane = (lane + Random.nextInt(1, LANE_COUNT)) % LANE_COUNT
        }

        lastSpawnLane = lane
        obstacles.add(
            ObstacleInstance(
                blueprint = blueprint,
                lane = lane,
                wobbleSeed = Random.nextFloat(),
                distance = MAX_DISTANCE
            )
        )

        // The chance of a second obstacle is zero up to level 2, 0.1 at level 4, and stops at 0.5
        // from level 12.
        val doubleChance = ((level - 2) * 0.05f).coerceIn(0f, 0.5f)
        if (Random.nextFloat() < doubleChance) {
            // The second obstacle uses a lane other than the first, so one spawn never blocks all
            // three lanes.
            val secondLane = (0 until LANE_COUNT).minus(lane).random()
            obstacles.add(
                ObstacleInstance(
                    blueprint = obstaclePool.random(),
                    lane = secondLane,
                    wobbleSeed = Random.nextFloat(),
                    distance = MAX_DISTANCE
                )
            )
        }

        val levelPressure = min(0.65f, (level - 1) * 0.05f)
        // Gaps are 1.15 to 1.6 s at level 1 and shrink by 0.05 s per level until level 14; they
        // are never below 0.5 s.
        obstacleSpawnCountdown = max(0.5f, randomBetween(1.15f, 1.6f) - levelPressure)
        hintText = strings.obstacleHint(
            icon = blueprint.icon,
            name = strings.obstacleName(blueprint.spriteId),
            prompt = strings.avoidPrompt(blueprint.recommendedAction)
        )
    }

    /**
     * Places one pickup group in a single random lane beyond the spawn point and schedules the
     * next wave.
     */
    private fun spawnPickupWave() {
        val lane = Random.nextInt(LANE_COUNT)
        val chance = Random.nextFloat()
        when {
            // Coins come in a line of 3 to 5, each 0.58 track units further back than the one
            // before.
            chance < 0.70f -> {
                val count = Random.nextInt(3, 6)
                for (index in 0 until count) {
                    pickups.add(
                        PickupInstance(
                            blueprint = coinBlueprint,
                            lane = lane,
                            bobPhase = randomBetween(0f, 2f * PI.toFloat()),
                            distance = MAX_DISTANCE + index * 0.58f
                        )
                    )
                }
            }
            // When lives are already full, rolls from 0.70 to 0.78 fall through to the shield
            // branch, which raises the shield share from 12% to 20%.
            chance < 0.78f && lives < MAX_LIVES -> {
                pickups.add(
                    PickupInstance(
                        blueprint = heartBlueprint,
                        lane = lane,
                        bobPhase = randomBetween(0f, 2f * PI.toFloat()),
                        distance = MAX_DISTANCE + 0.25f
                    )
                )
            }
            // The remaining rolls from 0.90 up give a boost, a 10% share.
            chance < 0.90f -> {
                pickups.add(
                    PickupInstance(
                        blueprint = shieldBlueprint,
                        lane = lane,
                        bobPhase = randomBetween(0f, 2f * PI.toFloat()),
                        distance = MAX_DISTANCE + 0.25f
                    )
                )
            }
            else -> {
                pickups.add(
                    PickupInstance(
                        blueprint = boostBlueprint,
                        lane = lane,
                        bobPhase = randomBetween(0f, 2f * PI.toFloat()),
                        distance = MAX_DISTANCE + 0.25f
                    )
                )
            }
        }

        // Wave gaps are 1.2 to 1.95 s at level 1, shrink by 0.03 s per level until level 11, and
        // are never below 0.95 s.
        val pressure = min(0.30f, (level - 1) * 0.03f)
        pickupSpawnCountdown = max(0.95f, randomBetween(1.2f, 1.95f) - pressure)
    }

    /**
     * A pickup is collected when it is in the player's lane and within 0.58 of the player's
     * position, that is between 0.46 and 1.62 track units.
     */
    private fun collectPickups() {
        val collected = pickups.filter { pickup ->
            pickup.lane == activeLane &&
                abs(pickup.distance - PLAYER_DISTANCE) < PICKUP_DISTANCE_TOLERANCE
        }

        if (collected.isEmpty()) {
            return
        }

        // Removal matches on id, so only the pickups collected on this frame are removed, after
        // every effect is applied.
        val ids = collected.map(PickupInstance::id).toSet()
        collected.forEach { apply(it.blueprint) }
        pickups.removeAll { ids.contains(it.id) }
    }

    /**
     * Applies a pickup's effect; only the coin bonus is scaled by the score multiplier, and the
     * other bonuses are added as they are.
     */
    private fun apply(pickup: PickupBlueprint) {
        when (pickup.kind) {
            PickupKind.Coin -> {
                coins += 1
                // Combo is capped at 24, above the 20 at which the multiplier stops growing.
                combo = min(combo + 1, 24)
                scoreProgress += pickup.scoreBonus * scoreMultiplier
                hintText = if (coins % 5 == 0) {
                    strings.coinsMilestoneHint(coins)
                } else {
                    strings.coinCollectedHint
                }
                soundboard.play(RunnerSoundEvent.Coin)
                feedback.coin()
                updateBestCoinsIfNeeded()
            }
            PickupKind.Heart -> {
                lives = min(MAX_LIVES, lives + 1)
                scoreProgress += pickup.scoreBonus
                hintText = strings.heartFoundHint
                soundboard.play(RunnerSoundEvent.Heart)
                feedback.powerup()
            }
            PickupKind.Shield -> {
                // Taking max keeps a longer remaining time but never adds to it, so a second
                // shield refills the timer rather than stacking it.
                shieldRemaining = max(shieldRemaining, SHIELD_DURATION)
                scoreProgress += pickup.scoreBonus
                hintText = strings.shieldActiveHint
                boostFlash = max(boostFlash, 0.25f)
                soundboard.play(RunnerSoundEvent.Shield)
                feedback.powerup()
            }
            PickupKind.Boost -> {
                boostRemaining = max(boostRemaining, BOOST_DURATION)
                scoreProgress += pickup.scoreBonus
                hintText = strings.boostActiveHint
                boostFlash = 0.7f
                soundboard.play(RunnerSoundEvent.Boost)
                feedback.boost()
            }
        }
    }

    /**
     * A hit needs the same lane and a distance within 0.42 of the player, that is between 0.62 and
     * 1.46 track units.
     */
    private fun shouldCollide(instance: ObstacleInstance): Boolean {
        if (instance.lane != activeLane) {
            return false
        }

        if (abs(instance.distance - PLAYER_DISTANCE) >= OBSTACLE_DISTANCE_TOLERANCE) {
            return false
        }

        // Dodge obstacles hit whenever the runner is in their lane; Jump and Slide obstacles hit
        // only when that move is not active at that moment.
        return when (instance.blueprint.recommendedAction) {
            AvoidAction.Dodge -> true
            AvoidAction.Jump -> !isJumping
            AvoidAction.Slide -> !isSliding
        }
    }

    /**
     * Resolves a hit in order: invulnerability, then shield, then losing a life, then the crash
     * once the last life is gone.
     */
    private fun handleCollision(instance: ObstacleInstance) {
        // The obstacle is removed before anything else, so even a blocked or ignored hit cannot
        // trigger again on the next frame.
        obstacles.removeAll { it.id == instance.id }
        // Any hit that reaches this method halves the combo, including hits absorbed by
        // invulnerability or the shield.
        combo = max(combo / 2, 0)

        if (invulnerabilityRemaining > 0.05f) {
            hintText = strings.invulnerableHint
            return
        }

        if (isShielded) {
            // Each block costs 2.4 s of shield; ignoring elapsed time a fresh 7.5 s shield goes
            // 5.1, 2.7, 0.3, and 0.3 still counts as shielded, so up to four quick blocks are
            // absorbed.
            shieldRemaining = max(0f, shieldRemaining - 2.4f)
            scoreProgress += 150f
            hintText = strings.shieldBlockedHint
            hitFlash = 0.28f
            soundboard.play(RunnerSoundEvent.ShieldBlock)
            feedback.shieldBlock()
            return
        }

        // After a real hit, the next 1.4 s ignore further obstacles, which gives time to change
        // lanes.
        hitPoseRemaining = HIT_POSE_DURATION
        invulnerabilityRemaining = INVULNERABILITY_DURATION
        hitFlash = 1f

        // With MAX_LIVES at 4, the first three real hits cost a life and the fourth ends the run.
        if (lives > 1) {
            lives -= 1
            hintText = strings.hitHint
            soundboard.play(RunnerSoundEvent.Hit)
            feedback.hit()
            return
        }

        lives = 0
        phase = GamePhase.Crashed
        // Cancelling the loop freezes the scene and all timers for the crash pose.
        loopJob?.cancel()
        loopJob = null
        gameOverReason = strings.gameOverReason(
            icon = instance.blueprint.icon,
            name = strings.obstacleName(instance.blueprint.spriteId)
        )
        hintText = strings.breatheHint
        soundboard.stopMusic()
        soundboard.play(RunnerSoundEvent.Hit)
        feedback.hit()
        // After 950 ms the phase moves on to GameOver; stopSession or beginGame cancel this job if
        // they run first.
        crashTransitionJob = viewModelScope.launch {
            delay(950)
            finishCrashTransition()
        }
    }

    /**
     * Obstacles that pass 0.9 units behind the player count as dodges; pickups are dropped once
     * they pass 1.1 units behind.
     */
    private fun cleanupPassedItems() {
        var passedCount = 0
        obstacles.removeAll { instance ->
            val shouldRemove = instance.distance < -0.9f
            if (shouldRemove) {
                passedCount += 1
            }
            shouldRemove
        }

        // Each passed obstacle adds one to the combo, up to 24, and 18 points times the
        // multiplier; two passing together at multiplier 1.4 add 50.4.
        if (passedCount > 0) {
            successfulDodges += passedCount
            combo = min(combo + passedCount, 24)
            scoreProgress += passedCount * 18f * scoreMultiplier
            // The combo hint fires when the combo lands exactly on a multiple of 5.
            if (combo > 0 && combo % 5 == 0) {
                hintText = strings.comboHint(combo)
                soundboard.play(RunnerSoundEvent.Combo)
            }
        }

        pickups.removeAll { it.distance < -1.1f }
    }

    /**
     * Runs from the delayed crash job; it adds the dodge and coin summary to the reason and saves
     * the final bests.
     */
    private fun finishCrashTransition() {
        // The guard keeps a transition that runs after the phase has changed from rewriting that
        // newer state.
        if (phase != GamePhase.Crashed) {
            return
        }

        phase = GamePhase.GameOver
        hintText = strings.gameOverHint
        gameOverReason += strings.gameOverSummary(successfulDodges, coins)
        updateBestScoreIfNeeded()
        updateBestCoinsIfNeeded()
        soundboard.play(RunnerSoundEvent.GameOver)
    }

    /**
     * Saved with apply() each time the score passes the best, which during a record run means on
     * most frames.
     */
    private fun updateBestScoreIfNeeded() {
        if (score <= bestScore) {
            return
        }

        bestScore = score
        prefs.edit().putInt(bestScoreKey(), bestScore).apply()
    }

    /**
     * The bests are written with apply() as they change; leaving the game screen writes the
     * active profile's current bests at once, so none of them is left unwritten.
     */
    fun flushPendingMetrics() {
        prefs.edit()
            .putInt(bestScoreKey(), bestScore)
            .putInt(bestCoinsKey(), bestCoins)
            .commit()
    }

    /**
     * Same pattern as the score: only a new maximum is written.
     */
    private fun updateBestCoinsIfNeeded() {
        if (coins <= bestCoins) {
            return
        }

        bestCoins = coins
        prefs.edit().putInt(bestCoinsKey(), bestCoins).apply()
    }

    /**
     * Opens the PIN gate and stops music; startGame returns right after calling it, so no run
     * begins.
     */
    private fun presentParentGate() {
        isParentGatePresented = true
        parentPinEntry = ""
        parentPinMessage = strings.allPlayedMessage
        hintText = strings.parentApprovalNeeded
        soundboard.stopMusic()
    }

    /**
     * Compares the stored date token with today's; any other or missing token resets the allowance
     * to full.
     */
    private fun refreshDailyAllowanceIfNeeded() {
        val today = todayToken()
        val storedDay = prefs.getString(DAILY_PLAYS_DATE_KEY, null)
        if (storedDay != today) {
            remainingDailyPlays = DAILY_PLAY_ALLOWANCE
            prefs.edit()
                .putString(DAILY_PLAYS_DATE_KEY, today)
                .putInt(DAILY_PLAYS_KEY, remainingDailyPlays)
                .apply()
            return
        }

        // The stored count is clamped to 0..5, and a missing value falls back to the full
        // allowance.
        remainingDailyPlays = prefs.getInt(DAILY_PLAYS_KEY, DAILY_PLAY_ALLOWANCE)
            .coerceIn(0, DAILY_PLAY_ALLOWANCE)
    }

    /**
     * Today's token is written with the count, so a saved count is always tied to the day it was
     * spent.
     */
    private fun persistDailyAllowance() {
        prefs.edit()
            .putString(DAILY_PLAYS_DATE_KEY, todayToken())
            .putInt(DAILY_PLAYS_KEY, remainingDailyPlays)
            .apply()
    }

    /**
     * Formats the current day as year-month-day in the device's default time zone, so the day
     * changes at local midnight.
     */
    private fun todayToken(): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
    }

    /**
     * Uniform float in [from, to), since Random.nextFloat() returns values from 0 inclusive to 1
     * exclusive.
     */
    private fun randomBetween(from: Float, to: Float): Float {
        return from + (to - from) * Random.nextFloat()
    }

    companion object {
        const val LANE_COUNT: Int = 3
        const val MAX_LIVES: Int = 4
        /**
         * Obstacles and pickups start here and move toward the player at PLAYER_DISTANCE; at speed
         * 6.9 an obstacle needs about (14.5 - 1.04) / 6.9 ≈ 1.95 s to arrive.
         */
        const val MAX_DISTANCE: Float = 14.5f

        private const val PLAYER_DISTANCE = 1.04f
        /**
         * Pickups have a wider window than obstacles (0.58 against 0.42), so a pickup is easier to
         * catch than an obstacle is to hit.
         */
        private const val PICKUP_DISTANCE_TOLERANCE = 0.58f
        private const val OBSTACLE_DISTANCE_TOLERANCE = 0.42f
        private const val INVULNERABILITY_DURATION = 1.4f
        private const val JUMP_DURATION = 0.96f
        private const val SLIDE_DURATION = 1.06f
        private const val SHIELD_DURATION = 7.5f
        private const val BOOST_DURATION = 5.5f
        private const val HIT_POSE_DURATION = 0.82f
        /**
         * Seconds added per loop iteration, matching the roughly 16 ms delay of the loop.
         */
        private val FRAME_DURATION = 1f / 60f

        private const val BEST_SCORE_KEY = "Beldano.bestScore"
        private const val BEST_COINS_KEY = "Beldano.bestCoins"
        private const val MUTE_KEY = "Beldano.isMuted"
        private const val DAILY_PLAYS_KEY = "Beldano.dailyPlaysRemaining"
        private const val DAILY_PLAYS_DATE_KEY = "Beldano.dailyPlaysDate"
        /**
         * The number of runs allowed per day before the parent gate opens; a correct PIN restores
         * all of them.
         */
        private const val DAILY_PLAY_ALLOWANCE = 5

        /**
         * Four obstacles need a lane change, three need a jump and three need a slide;
         * spawnObstacle draws from them uniformly.
         */
        val obstaclePool: List<ObstacleBlueprint> = listOf(
            ObstacleBlueprint("Hund", "🐕", Color(0.95f, 0.58f, 0.33f), AvoidAction.Dodge, ObstacleSpriteId.Dog),
            ObstacleBlueprint("Katze", "🐈", Color(0.86f, 0.42f, 0.57f), AvoidAction.Dodge, ObstacleSpriteId.Cat),
            ObstacleBlueprint("Ziege", "🐐", Color(0.45f, 0.69f, 0.61f), AvoidAction.Dodge, ObstacleSpriteId.Goat),
            ObstacleBlueprint("Roller", "🛴", Color(0.30f, 0.56f, 0.88f), AvoidAction.Dodge, ObstacleSpriteId.Scooter),
            ObstacleBlueprint("Kiste", "📦", Color(0.70f, 0.49f, 0.31f), AvoidAction.Jump, ObstacleSpriteId.Crate),
            ObstacleBlueprint("Stuhl", "🪑", Color(0.45f, 0.37f, 0.79f), AvoidAction.Jump, ObstacleSpriteId.Chair),
            ObstacleBlueprint("Absperrung", "🚧", Color(0.90f, 0.75f, 0.18f), AvoidAction.Jump, ObstacleSpriteId.Barrier),
            ObstacleBlueprint("Tisch", "🛋️", Color(0.18f, 0.53f, 0.49f), AvoidAction.Slide, ObstacleSpriteId.Table),
            ObstacleBlueprint("Ast", "🌿", Color(0.24f, 0.65f, 0.30f), AvoidAction.Slide, ObstacleSpriteId.Branch),
            ObstacleBlueprint("Wimpel", "🎈", Color(0.97f, 0.34f, 0.43f), AvoidAction.Slide, ObstacleSpriteId.Bunting)
        )

        val coinBlueprint: PickupBlueprint = PickupBlueprint(PickupKind.Coin, "Muenze", "🪙", Color(0.98f, 0.83f, 0.22f), 30)
        /**
         * Hearts are only offered by spawnPickupWave while lives are below MAX_LIVES.
         */
        val heartBlueprint: PickupBlueprint = PickupBlueprint(PickupKind.Heart, "Herz", "❤️", Color(0.94f, 0.23f, 0.35f), 90)
        val shieldBlueprint: PickupBlueprint = PickupBlueprint(PickupKind.Shield, "Stern", "⭐️", Color(0.99f, 0.88f, 0.41f), 120)
        val boostBlueprint: PickupBlueprint = PickupBlueprint(PickupKind.Boost, "Turbo", "⚡️", Color(0.44f, 0.87f, 0.95f), 140)
    }
}
