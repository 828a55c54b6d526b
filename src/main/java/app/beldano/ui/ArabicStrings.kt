/*
 * Supplies every Arabic piece of interface text through the Strings contract as a single stateless
 * object. Fixed labels are getter properties that return a literal on each access. Messages that
 * take arguments build their sentence with Kotlin string templates, inserting the numbers or names
 * unchanged. Obstacle names and avoid prompts turn enum values into text with `when` expressions
 * that have no `else` branch, so the compiler requires every enum constant to have a translation
 * here.
 */
package app.beldano.ui

import app.beldano.game.AvoidAction
import app.beldano.game.ObstacleSpriteId

/**
 * Being an `object`, there is exactly one instance and it holds no state. Any caller that expects
 * a Strings can receive this object directly.
 */
object ArabicStrings : Strings {
    /**
     * Each `get() =` property has no backing field, so the literal is returned on every read
     * rather than stored once.
     */
    override val headerSubtitle: String get() = "عملات وقلوب ودرع النجمة وتوربو وتحكم حقيقي بالسحب."
    override val statPoints: String get() = "النقاط"
    override val statCoins: String get() = "العملات"
    override val statCombo: String get() = "كومبو"
    override val statSpeed: String get() = "السرعة"
    override val statLevel: String get() = "المستوى"
    override val multiplierLabel: String get() = "المضاعف"
    override val shieldLabel: String get() = "درع النجمة"
    override val boostLabel: String get() = "توربو"
    override val controlLeft: String get() = "يسار"
    override val controlRight: String get() = "يمين"
    override val controlJump: String get() = "اقفز"
    override val controlSlide: String get() = "انزلق"
    override val tapHintJump: String get() = "اضغط أعلى = قفز"
    override val tapHintSlide: String get() = "اضغط أسفل الوسط = انزلاق"
    override val tapHintLane: String get() = "اضغط يسار/يمين = المسار"
    override val countdownGo: String get() = "انطلق!"
    override val readySubtitle: String get() = "الآن مع عملات وقلوب ودرع النجمة وتوربو واستراحة وصوت وإحساس لعب أفضل."
    override val startButton: String get() = "ابدأ الجري"
    override val pauseTitle: String get() = "استراحة"
    override val pauseSubtitle: String get() = "الجولة تنتظرك. يمكنك المتابعة فوراً أو البدء من جديد."
    override val continueButton: String get() = "متابعة"
    override val restartButton: String get() = "إعادة البدء"
    override val gameOverTitle: String get() = "مرة أخرى؟"
    override val retryButton: String get() = "جولة أخرى"
    override val badgeSwipe: String get() = "اسحب أو اضغط"
    override val badgeCollectCoins: String get() = "اجمع العملات"
    /**
     * The heart count is written into the literal itself, not passed in, so it does not follow any
     * value used elsewhere.
     */
    override val badgeHearts: String get() = "4 قلوب"
    override val badgeStarTurbo: String get() = "نجمة + توربو"
    override val pinSetupTitle: String get() = "تعيين رمز الوالدين"
    /**
     * The Latin-script app name sits inside right-to-left Arabic text. Its display order depends
     * on the Unicode bidirectional algorithm applied by whatever renders it. The round limit and
     * code length stated here are only prose; nothing in this object checks them.
     */
    override val pinSetupIntro: String get() = "يحدد Beldano اللعب بخمس جولات في اليوم. بهذا الرمز يمكن للوالدين فتح جولات إضافية. الرجاء اختيار رمز من 4 أرقام وتذكره جيداً."
    override val pinSetupEnterLabel: String get() = "أدخل الرمز الجديد"
    override val pinSetupConfirmLabel: String get() = "أعد إدخال الرمز"
    override val pinSetupMismatch: String get() = "الرمزان غير متطابقين. حاول مرة أخرى."
    override val pinSetupDone: String get() = "تم حفظ الرمز."
    override val parentGateTitle: String get() = "إذن الوالدين"
    override val pinDefaultMessage: String get() = "على الوالدين إدخال الرمز السري."
    override val pinEnterMessage: String get() = "أدخل الرمز"
    override val pinWrongMessage: String get() = "الرمز خاطئ. حاول مرة أخرى."
    /**
     * Like the daily-limit texts around it, the round count "5" is fixed in the sentence rather
     * than supplied as an argument.
     */
    override val pinCorrectMessage: String get() = "الرمز صحيح. 5 جولات جديدة متاحة."
    override val allPlayedMessage: String get() = "لقد لُعبت كل الجولات الخمس اليوم."
    override val parentApprovalNeeded: String get() = "يلزم إذن الوالدين."
    override val parentApprovalActive: String get() = "إذن الوالدين مفعّل. 5 جولات جديدة متاحة."
    override val deleteKey: String get() = "حذف"
    override val okKey: String get() = "موافق"
    override val cancelButton: String get() = "إلغاء"
    override val initialHint: String get() = "اسحب أو اضغط: يسار، يمين، أعلى، أسفل."
    override val readyHint: String get() = "استعد. سنبدأ حالاً."
    override val runningHint: String get() = "انطلق! اجمع العملات والقلوب والنجوم وصواعق التوربو."
    override val pausedHint: String get() = "استراحة. اضغط للمتابعة."
    override val resumeHint: String get() = "لنواصل!"
    override val movedLeftHint: String get() = "حركة رائعة إلى اليسار."
    override val movedRightHint: String get() = "حركة رائعة إلى اليمين."
    override val jumpHint: String get() = "إلى الأعلى!"
    override val slideHint: String get() = "إلى الأسفل!"
    override val coinCollectedHint: String get() = "التقطت عملة."
    override val heartFoundHint: String get() = "وجدت قلباً إضافياً."
    override val shieldActiveHint: String get() = "درع النجمة مفعّل."
    override val boostActiveHint: String get() = "التوربو يعمل. كل شيء أسرع الآن."
    override val invulnerableHint: String get() = "كاد يصيبك! ما زلت محمياً للحظة."
    override val shieldBlockedHint: String get() = "النجمة صدّت الضربة."
    override val hitHint: String get() = "آخ! عد لجمع العملات بسرعة."
    override val breatheHint: String get() = "خذ نفساً عميقاً."
    override val gameOverHint: String get() = "ابدأ من جديد وحقق مسافة أبعد."
    override val profilesTitle: String get() = "من سيركض اليوم؟"
    override val profilesSubtitle: String get() = "اختر ملفاً أو أنشئ ملفاً جديداً."
    override val playButton: String get() = "العب"
    override val editButton: String get() = "تعديل"
    override val newProfileButton: String get() = "ملف جديد"
    override val profileNameLabel: String get() = "الاسم"
    override val profileNamePlaceholder: String get() = "ما اسمك؟"
    override val photoNormalLabel: String get() = "عادي"
    override val photoJumpLabel: String get() = "قفز"
    override val photoHurtLabel: String get() = "آخ"
    override val photoHintText: String get() = "ثلاث صور للوجوه الثلاثة: عادي، قفز، وآخ."
    override val galleryButton: String get() = "المعرض"
    override val cameraButton: String get() = "الكاميرا"
    override val saveButton: String get() = "حفظ"
    override val deleteButton: String get() = "حذف الملف"
    override val backButton: String get() = "رجوع"
    override val languageButton: String get() = "اللغة"
    override val languagePickerTitle: String get() = "اختر اللغة"
    override val languagePickerSubtitle: String get() = "يمكنك تغيير اللغة في أي وقت لاحقاً."


    /**
     * Both numbers are inserted with `Int` string conversion, which yields ASCII digits, not
     * Arabic-Indic ones. For example, bestLine(120, 7) returns "الأفضل: 120 نقطة · 7 عملة".
     */
    override fun bestLine(bestScore: Int, bestCoins: Int): String {
        return "الأفضل: $bestScore نقطة · $bestCoins عملة"
    }

    override fun badgeScore(value: Int): String {
        return "النقاط $value"
    }

    override fun badgeCoins(value: Int): String {
        return "العملات $value"
    }

    override fun badgeCombo(value: Int): String {
        return "كومبو $value"
    }

    override fun badgeBest(value: Int): String {
        return "الأفضل $value"
    }

    override fun badgeBestCoins(value: Int): String {
        return "أفضل عملات $value"
    }

    /**
     * The remaining count comes first and the allowance second. For example, dailyBadge(3, 5)
     * gives "3 من 5 محاولات متبقية". No check is made that remaining is within 0..allowance.
     */
    override fun dailyBadge(remaining: Int, allowance: Int): String {
        return "$remaining من $allowance محاولات متبقية"
    }

    override fun badgeLevel(value: Int): String {
        return "المستوى $value"
    }

    /**
     * Only the level number varies; the sentence about rising speed is constant.
     */
    override fun levelUpHint(level: Int): String {
        return "المستوى $level! السرعة تزداد."
    }

    override fun coinsMilestoneHint(coins: Int): String {
        // The literal "x" is placed directly before the number with no space. For example,
        // coinsMilestoneHint(50) produces "عملات x50. واصل!".
        return "عملات x$coins. واصل!"
    }

    override fun comboHint(combo: Int): String {
        return "كومبو $combo. الجولة تتحسن كثيراً."
    }

    /**
     * The icon and the name are inserted verbatim, in that order, separated by one space, before
     * the final period.
     */
    override fun gameOverReason(icon: String, name: String): String {
        return "أمسك بك $icon $name."
    }

    override fun gameOverSummary(dodges: Int, coins: Int): String {
        // The returned text begins with a space character that is part of the literal. For
        // example, gameOverSummary(12, 30) yields " تجاوزت 12 عقبات وجمعت 30 عملة." The plural
        // noun forms are the same for every count.
        return " تجاوزت $dodges عقبات وجمعت $coins عملة."
    }

    /**
     * The `when` is used as the return value and has no `else`. The compiler therefore demands a
     * branch for each ObstacleSpriteId, ten in total here. Adding a constant to that enum stops
     * the build until a name is added in this function.
     */
    override fun obstacleName(id: ObstacleSpriteId): String {
        return when (id) {
            ObstacleSpriteId.Dog -> "كلب"
            ObstacleSpriteId.Cat -> "قطة"
            ObstacleSpriteId.Goat -> "ماعز"
            ObstacleSpriteId.Scooter -> "سكوتر"
            ObstacleSpriteId.Crate -> "صندوق"
            ObstacleSpriteId.Chair -> "كرسي"
            ObstacleSpriteId.Barrier -> "حاجز"
            ObstacleSpriteId.Table -> "طاولة"
            ObstacleSpriteId.Branch -> "غصن"
            ObstacleSpriteId.Bunting -> "أعلام"
        }
    }

    /**
     * The same exhaustiveness rule holds for AvoidAction, which has three branches here. Each
     * branch returns a whole instruction sentence rather than a single word.
     */
    override fun avoidPrompt(action: AvoidAction): String {
        return when (action) {
            AvoidAction.Dodge -> "تفاداه من اليسار أو اليمين."
            AvoidAction.Jump -> "اقفز فوقه في اللحظة المناسبة."
            AvoidAction.Slide -> "انخفض وانزلق من تحته."
        }
    }
}
