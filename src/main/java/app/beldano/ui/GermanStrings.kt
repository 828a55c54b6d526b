/*
 * Supplies the German text for the Strings interface as one stateless singleton, which
 * Localization.strings returns for German and also whenever no language is set. Fixed labels are
 * plain vals, while texts that carry numbers or names are functions that build the string by
 * template interpolation at call time. The enum-based functions turn game values into words with
 * exhaustive when expressions, and Strings.obstacleHint can join their results into one sentence.
 */
package app.beldano.ui

import app.beldano.game.AvoidAction
import app.beldano.game.ObstacleSpriteId

/**
 * appName and obstacleHint are not overridden here, so German uses the interface defaults for
 * both.
 */
object GermanStrings : Strings {
    override val headerSubtitle = "Muenzen, Herzen, Sternenschutz, Turbo und echte Wischsteuerung."
    /**
     * For bestLine(120, 34) this yields "Best: 120 Punkte · 34 Muenzen"; the middle dot is part of
     * the literal.
     */
    override fun bestLine(bestScore: Int, bestCoins: Int): String = "Best: $bestScore Punkte · $bestCoins Muenzen"
    override val statPoints = "Punkte"
    override val statCoins = "Muenzen"
    override val statCombo = "Combo"
    override val statSpeed = "Tempo"
    override val statLevel = "Level"
    override fun badgeScore(value: Int) = "Punkte $value"
    override fun badgeCoins(value: Int) = "Muenzen $value"
    override fun badgeCombo(value: Int) = "Combo $value"
    override fun badgeBest(value: Int) = "Best $value"
    override fun badgeBestCoins(value: Int) = "Best Coins $value"
    /**
     * Argument order matters: dailyBadge(3, 5) reads "3 von 5 Starts frei", with the remaining
     * count first.
     */
    override fun dailyBadge(remaining: Int, allowance: Int) = "$remaining von $allowance Starts frei"
    override fun badgeLevel(value: Int) = "Level $value"
    override val multiplierLabel = "Multiplier"
    override val shieldLabel = "Sternenschutz"
    override val boostLabel = "Turbo"
    override val controlLeft = "Links"
    override val controlRight = "Rechts"
    override val controlJump = "Jump"
    override val controlSlide = "Slide"
    /**
     * The three tap hints spell out the touch zones: the upper area jumps, the lower middle slides
     * and the left or right side changes lane.
     */
    override val tapHintJump = "Tap oben = Jump"
    override val tapHintSlide = "Tap Mitte unten = Slide"
    override val tapHintLane = "Tap links/rechts = Spur"
    /**
     * There is no else branch, so this when expression must cover every ObstacleSpriteId, and a
     * new sprite id fails to compile until it gets a German name here.
     */
    override fun obstacleName(id: ObstacleSpriteId): String = when (id) {
        ObstacleSpriteId.Dog -> "Hund"
        ObstacleSpriteId.Cat -> "Katze"
        ObstacleSpriteId.Goat -> "Ziege"
        ObstacleSpriteId.Scooter -> "Roller"
        ObstacleSpriteId.Crate -> "Kiste"
        ObstacleSpriteId.Chair -> "Stuhl"
        ObstacleSpriteId.Barrier -> "Absperrung"
        ObstacleSpriteId.Table -> "Tisch"
        ObstacleSpriteId.Branch -> "Ast"
        ObstacleSpriteId.Bunting -> "Wimpel"
    }
    /**
     * The same exhaustiveness rule holds for AvoidAction; each prompt is the text that
     * obstacleHint places after the colon.
     */
    override fun avoidPrompt(action: AvoidAction): String = when (action) {
        AvoidAction.Dodge -> "Links oder rechts vorbeiziehen."
        AvoidAction.Jump -> "Im richtigen Moment darüber springen."
        AvoidAction.Slide -> "Tief runter und drunter durch sliden."
    }
    override val countdownGo = "LOS!"
    override val readySubtitle = "Jetzt mit Muenzen, Herzen, Sternenschutz, Turbo, Pause, Audio und besserem Spielgefuehl."
    override val startButton = "Rennen starten"
    override val pauseTitle = "Pause"
    override val pauseSubtitle = "Der Lauf wartet. Du kannst direkt weitermachen oder neu starten."
    override val continueButton = "Weiter"
    override val restartButton = "Neu starten"
    override val gameOverTitle = "Nochmal?"
    /**
     * With icon "X" and name "Hund" the result is "X Hund erwischt."; the name is inserted
     * untranslated, so a German name has to come from obstacleName first.
     */
    override fun gameOverReason(icon: String, name: String): String = "$icon $name erwischt."
    /**
     * The literal begins with a space: gameOverSummary(7, 12) gives " 7 Hindernisse geschafft, 12
     * Muenzen gesammelt."
     */
    override fun gameOverSummary(dodges: Int, coins: Int): String =
        " $dodges Hindernisse geschafft, $coins Muenzen gesammelt."
    override val retryButton = "Noch ein Lauf"
    override val badgeSwipe = "Wischen oder tippen"
    override val badgeCollectCoins = "Muenzen sammeln"
    override val badgeHearts = "4 Herzen"
    override val badgeStarTurbo = "Stern + Turbo"
    override val pinSetupTitle = "Eltern-PIN festlegen"
    /**
     * The round count 5 is written into this text and into pinCorrectMessage, allPlayedMessage and
     * parentApprovalActive, unlike dailyBadge, which takes it as an argument, so these messages do
     * not follow a different allowance by themselves.
     */
    override val pinSetupIntro =
        "Beldano begrenzt das Spielen auf 5 Runden pro Tag. Mit dieser PIN koennen Eltern weitere Runden freigeben. Bitte eine 4-stellige PIN waehlen und gut merken."
    override val pinSetupEnterLabel = "Neue PIN eingeben"
    override val pinSetupConfirmLabel = "PIN wiederholen"
    override val pinSetupMismatch = "Die PINs stimmen nicht ueberein. Bitte nochmal."
    override val pinSetupDone = "PIN gespeichert."
    override val parentGateTitle = "Eltern-Freigabe"
    override val pinDefaultMessage = "Eltern bitte den PIN eingeben."
    override val pinEnterMessage = "PIN eingeben"
    override val pinWrongMessage = "PIN falsch. Bitte nochmal."
    override val pinCorrectMessage = "PIN korrekt. Wieder 5 Runden frei."
    override val allPlayedMessage = "Heute sind alle 5 Runden gespielt."
    override val parentApprovalNeeded = "Eltern-Freigabe noetig."
    override val parentApprovalActive = "Eltern-Freigabe aktiv. Wieder 5 Runden frei."
    override val deleteKey = "Loeschen"
    override val okKey = "OK"
    override val cancelButton = "Abbrechen"
    override val initialHint = "Wische oder tippe: links, rechts, hoch, runter."
    override val readyHint = "Bereit. Gleich geht es los."
    override val runningHint = "Los! Sammle Muenzen, Herzen, Sterne und Turbo-Blitze."
    override val pausedHint = "Pause. Tippe auf Start, um weiterzurennen."
    override val resumeHint = "Weiter geht's."
    override val movedLeftHint = "Sauber nach links gezogen."
    override val movedRightHint = "Sauber nach rechts gezogen."
    override val jumpHint = "Hoch!"
    override val slideHint = "Runter!"
    override val coinCollectedHint = "Muenze eingesammelt."
    override val heartFoundHint = "Extra-Herz gefunden."
    override val shieldActiveHint = "Sternenschutz aktiv."
    override val boostActiveHint = "Turbo an. Alles fuehlt sich schneller an."
    override val invulnerableHint = "Knapp. Kurz noch unverwundbar."
    override val shieldBlockedHint = "Der Stern hat den Treffer abgefangen."
    override val hitHint = "Aua. Schnell wieder sammeln."
    override val breatheHint = "Einmal tief durchatmen."
    /**
     * levelUpHint(3) gives "Level 3! Es wird schneller."; coinsMilestoneHint and comboHint below
     * likewise insert their number unchanged.
     */
    override fun levelUpHint(level: Int): String = "Level $level! Es wird schneller."
    override fun coinsMilestoneHint(coins: Int): String = "Muenzen x$coins. Weiter so."
    override fun comboHint(combo: Int): String = "Combo $combo. Der Lauf wird richtig gut."
    override val gameOverHint = "Nochmal starten und noch weiter kommen."
    override val profilesTitle = "Wer rennt heute?"
    override val profilesSubtitle = "Waehle ein Profil oder lege ein neues an."
    override val playButton = "Spielen"
    override val editButton = "Bearbeiten"
    override val newProfileButton = "Neues Profil"
    override val profileNameLabel = "Name"
    override val profileNamePlaceholder = "Wie heisst du?"
    /**
     * These three labels name the photo slots that photoHintText describes as normal, huepfen and
     * aua.
     */
    override val photoNormalLabel = "Normal"
    override val photoJumpLabel = "Huepfen"
    override val photoHurtLabel = "Aua"
    override val photoHintText = "Drei Fotos fuer die drei Gesichter: normal, huepfen und aua."
    override val galleryButton = "Galerie"
    override val cameraButton = "Kamera"
    override val saveButton = "Speichern"
    override val deleteButton = "Profil loeschen"
    override val backButton = "Zurueck"
    override val languageButton = "Sprache"
    override val languagePickerTitle = "Sprache waehlen"
    override val languagePickerSubtitle = "Du kannst die Sprache spaeter jederzeit aendern."
}
