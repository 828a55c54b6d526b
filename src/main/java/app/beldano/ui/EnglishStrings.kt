/*
 * Supplies English wording for the texts of the Strings contract, all held in one singleton
 * object. Fixed labels, hints and messages are plain string properties. Texts that carry changing
 * numbers or game items are functions that build the sentence from their arguments. The two when
 * functions at the end turn obstacle sprite ids and avoid actions into words, with one branch per
 * case.
 */
package app.beldano.ui

import app.beldano.game.AvoidAction
import app.beldano.game.ObstacleSpriteId

/**
 * Being an object, it has one shared instance. Each property is a constant string whose type is
 * inferred from its initializer, so reading a value never changes state.
 */
object EnglishStrings : Strings {
    override val headerSubtitle = "Coins, hearts, star shield, turbo and real swipe controls."
    override val statPoints = "Score"
    override val statCoins = "Coins"
    override val statCombo = "Combo"
    override val statSpeed = "Speed"
    override val statLevel = "Level"
    override val multiplierLabel = "Multiplier"
    override val shieldLabel = "Star shield"
    override val boostLabel = "Turbo"
    override val controlLeft = "Left"
    override val controlRight = "Right"
    override val controlJump = "Jump"
    override val controlSlide = "Slide"
    override val tapHintJump = "Tap top = jump"
    override val tapHintSlide = "Tap bottom middle = slide"
    override val tapHintLane = "Tap left/right = lane"
    override val countdownGo = "GO!"
    override val readySubtitle = "Now with coins, hearts, star shield, turbo, pause, audio and a better game feel."
    override val startButton = "Start running"
    override val pauseTitle = "Paused"
    override val pauseSubtitle = "The run is waiting. Continue right away or start over."
    override val continueButton = "Continue"
    override val restartButton = "Restart"
    override val gameOverTitle = "Again?"
    override val retryButton = "One more run"
    override val badgeSwipe = "Swipe or tap"
    override val badgeCollectCoins = "Collect coins"
    /**
     * The 4 is fixed text and does not read any heart count, so it has to be edited by hand if the
     * number of hearts changes.
     */
    override val badgeHearts = "4 hearts"
    override val badgeStarTurbo = "Star + turbo"
    override val pinSetupTitle = "Set parent PIN"
    /**
     * The 5 rounds and the 4 digits are written straight into the sentence. Nothing here reads the
     * daily allowance or the PIN length, unlike dailyBadge, which takes its numbers as arguments.
     */
    override val pinSetupIntro =
        "Beldano limits play to 5 rounds per day. With this PIN, parents can unlock more rounds. " +
            "Please choose a 4-digit PIN and remember it well."
    override val pinSetupEnterLabel = "Enter new PIN"
    override val pinSetupConfirmLabel = "Repeat PIN"
    override val pinSetupMismatch = "The PINs don't match. Please try again."
    override val pinSetupDone = "PIN saved."
    override val parentGateTitle = "Parental approval"
    override val pinDefaultMessage = "Parents, please enter the PIN."
    override val pinEnterMessage = "Enter PIN"
    override val pinWrongMessage = "Wrong PIN. Please try again."
    /**
     * This message repeats the literal 5 from pinSetupIntro, as do allPlayedMessage and
     * parentApprovalActive. All four texts must be kept in step by hand.
     */
    override val pinCorrectMessage = "PIN correct. 5 more rounds unlocked."
    override val allPlayedMessage = "All 5 rounds have been played today."
    override val parentApprovalNeeded = "Parental approval needed."
    override val parentApprovalActive = "Parental approval active. 5 more rounds unlocked."
    override val deleteKey = "Delete"
    override val okKey = "OK"
    override val cancelButton = "Cancel"
    override val initialHint = "Swipe or tap: left, right, up, down."
    override val readyHint = "Ready. Starting in a moment."
    override val runningHint = "Go! Collect coins, hearts, stars and turbo bolts."
    override val pausedHint = "Paused. Tap start to keep running."
    override val resumeHint = "Here we go again."
    override val movedLeftHint = "Nice move to the left."
    override val movedRightHint = "Nice move to the right."
    override val jumpHint = "Up!"
    override val slideHint = "Down!"
    override val coinCollectedHint = "Coin collected."
    override val heartFoundHint = "Extra heart found."
    override val shieldActiveHint = "Star shield active."
    override val boostActiveHint = "Turbo on. Everything feels faster."
    override val invulnerableHint = "Close one. Still invulnerable for a moment."
    override val shieldBlockedHint = "The star blocked the hit."
    override val hitHint = "Ouch. Get collecting again quickly."
    override val breatheHint = "Take a deep breath."
    override val gameOverHint = "Start again and get even further."
    override val profilesTitle = "Who is running today?"
    override val profilesSubtitle = "Pick a profile or create a new one."
    override val playButton = "Play"
    override val editButton = "Edit"
    override val newProfileButton = "New profile"
    override val profileNameLabel = "Name"
    override val profileNamePlaceholder = "What's your name?"
    override val photoNormalLabel = "Normal"
    override val photoJumpLabel = "Jump"
    override val photoHurtLabel = "Ouch"
    override val photoHintText = "Three photos for the three faces: normal, jumping and ouch."
    override val galleryButton = "Gallery"
    override val cameraButton = "Camera"
    override val saveButton = "Save"
    override val deleteButton = "Delete profile"
    override val backButton = "Back"
    override val languageButton = "Language"
    override val languagePickerTitle = "Choose a language"
    override val languagePickerSubtitle = "You can change the language at any time later."

    /**
     * Both numbers are inserted as plain Int text with no grouping, so bestLine(1200, 35) gives
     * "Best: 1200 points · 35 coins".
     */
    override fun bestLine(bestScore: Int, bestCoins: Int) = "Best: $bestScore points · $bestCoins coins"

    override fun badgeScore(value: Int) = "Score $value"
    override fun badgeCoins(value: Int) = "Coins $value"
    override fun badgeCombo(value: Int) = "Combo $value"
    override fun badgeBest(value: Int) = "Best $value"
    override fun badgeBestCoins(value: Int) = "Best coins $value"
    /**
     * The remaining count comes first, so dailyBadge(3, 5) gives "3 of 5 starts left". No check is
     * made that remaining stays within 0 and allowance.
     */
    override fun dailyBadge(remaining: Int, allowance: Int) = "$remaining of $allowance starts left"
    override fun badgeLevel(value: Int) = "Level $value"
    override fun levelUpHint(level: Int) = "Level $level! Things are speeding up."
    /**
     * The x is literal, so coinsMilestoneHint(50) gives "Coins x50. Keep going."
     */
    override fun coinsMilestoneHint(coins: Int) = "Coins x$coins. Keep going."
    override fun comboHint(combo: Int) = "Combo $combo. This run is getting really good."
    /**
     * The icon and name are placed as given, with one space between them, so gameOverReason("*",
     * "Dog") gives "Caught by * Dog."
     */
    override fun gameOverReason(icon: String, name: String) = "Caught by $icon $name."
    /**
     * The leading space is part of the value. Appending it right after a sentence such as
     * gameOverReason's gives "Caught by * Dog. Cleared 12 obstacles, collected 7 coins." with no
     * extra joining step.
     */
    override fun gameOverSummary(dodges: Int, coins: Int) = " Cleared $dodges obstacles, collected $coins coins."

    /**
     * This when is used as an expression and has no else branch, so it must cover every
     * ObstacleSpriteId to compile. A new sprite id therefore needs a name added here.
     */
    override fun obstacleName(id: ObstacleSpriteId) = when (id) {
        ObstacleSpriteId.Dog -> "Dog"
        ObstacleSpriteId.Cat -> "Cat"
        ObstacleSpriteId.Goat -> "Goat"
        ObstacleSpriteId.Scooter -> "Scooter"
        ObstacleSpriteId.Crate -> "Crate"
        ObstacleSpriteId.Chair -> "Chair"
        ObstacleSpriteId.Barrier -> "Barrier"
        ObstacleSpriteId.Table -> "Table"
        ObstacleSpriteId.Branch -> "Branch"
        ObstacleSpriteId.Bunting -> "Bunting"
    }

    /**
     * This when is exhaustive over AvoidAction in the same way as obstacleName. Each prompt names
     * the move that gets past an obstacle: Dodge means a lane change, Jump goes over it and Slide
     * goes under it.
     */
    override fun avoidPrompt(action: AvoidAction) = when (action) {
        AvoidAction.Dodge -> "Dodge past it on the left or right."
        AvoidAction.Jump -> "Jump over it at the right moment."
        AvoidAction.Slide -> "Get low and slide underneath."
    }
}
