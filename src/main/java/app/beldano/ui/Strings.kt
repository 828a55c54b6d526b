/*
 * Defines every user-visible text of the app as one interface, so each language object supplies
 * the same set of labels, buttons, hints and formatted messages. Plain properties hold fixed text,
 * and functions take the numbers, names or game values to insert. The two members with bodies give
 * shared defaults that an implementation may override, and obstacleHint only joins the strings it
 * receives.
 */
package app.beldano.ui

import app.beldano.game.AvoidAction
import app.beldano.game.ObstacleSpriteId

/**
 * Implementations must provide every abstract member, so a new entry here breaks compilation of
 * each language object until all of them add it.
 */
interface Strings {
    /**
     * This is a getter with a body, so the name stays the same in every language unless an
     * implementation overrides it.
     */
    val appName: String get() = "Beldano"

    // Game screen / HUD
    val headerSubtitle: String
    /**
     * Functions in this interface receive raw numbers and return finished text, leaving word order
     * in each language to each implementation.
     */
    fun bestLine(bestScore: Int, bestCoins: Int): String
    val statPoints: String
    val statCoins: String
    val statCombo: String
    val statSpeed: String
    val statLevel: String
    val multiplierLabel: String
    val shieldLabel: String
    val boostLabel: String
    val controlLeft: String
    val controlRight: String
    val controlJump: String
    val controlSlide: String
    val tapHintJump: String
    val tapHintSlide: String
    val tapHintLane: String
    val countdownGo: String

    // Badges
    fun badgeScore(value: Int): String
    fun badgeCoins(value: Int): String
    fun badgeCombo(value: Int): String
    fun badgeBest(value: Int): String
    fun badgeBestCoins(value: Int): String
    /**
     * Takes both counts, so the allowance text is built at runtime rather than fixed in the
     * translation.
     */
    fun dailyBadge(remaining: Int, allowance: Int): String
    fun badgeLevel(value: Int): String
    val badgeSwipe: String
    val badgeCollectCoins: String
    val badgeHearts: String
    val badgeStarTurbo: String

    // Start screen / overlays
    val readySubtitle: String
    val startButton: String

    // Parent PIN gate
    val parentGateTitle: String
    val pinDefaultMessage: String
    val pinEnterMessage: String
    val pinWrongMessage: String
    val pinCorrectMessage: String
    val allPlayedMessage: String
    val parentApprovalNeeded: String
    val parentApprovalActive: String
    val deleteKey: String
    val okKey: String
    val cancelButton: String
    val pinSetupTitle: String
    val pinSetupIntro: String
    val pinSetupEnterLabel: String
    val pinSetupConfirmLabel: String
    val pinSetupMismatch: String
    val pinSetupDone: String

    // Pause / game over
    val pauseTitle: String
    val pauseSubtitle: String
    val continueButton: String
    val restartButton: String
    val gameOverTitle: String
    val retryButton: String

    // Game logic / messages
    fun obstacleName(id: ObstacleSpriteId): String
    fun avoidPrompt(action: AvoidAction): String
    /**
     * Formats its arguments as "icon name: prompt"; for example, icon "X", name "Hund" and the
     * German jump prompt give "X Hund: Im richtigen Moment darüber springen."
     */
    fun obstacleHint(icon: String, name: String, prompt: String): String =
        "$icon $name: $prompt"
    fun gameOverReason(icon: String, name: String): String
    fun gameOverSummary(dodges: Int, coins: Int): String
    val initialHint: String
    val readyHint: String
    val runningHint: String
    val pausedHint: String
    val resumeHint: String
    val movedLeftHint: String
    val movedRightHint: String
    val jumpHint: String
    val slideHint: String
    val coinCollectedHint: String
    val heartFoundHint: String
    val shieldActiveHint: String
    val boostActiveHint: String
    val invulnerableHint: String
    val shieldBlockedHint: String
    val hitHint: String
    val breatheHint: String
    fun levelUpHint(level: Int): String
    fun coinsMilestoneHint(coins: Int): String
    fun comboHint(combo: Int): String
    val gameOverHint: String

    // Profile screen
    val profilesTitle: String
    val profilesSubtitle: String
    val playButton: String
    val editButton: String
    val newProfileButton: String
    val profileNameLabel: String
    val profileNamePlaceholder: String
    val photoNormalLabel: String
    val photoJumpLabel: String
    val photoHurtLabel: String
    val photoHintText: String
    val galleryButton: String
    val cameraButton: String
    val saveButton: String
    val deleteButton: String
    val backButton: String
    val languageButton: String

    // Language picker
    val languagePickerTitle: String
    val languagePickerSubtitle: String
}
