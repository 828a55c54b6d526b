/*
 * Hosts the app's single activity and a composable that gates the UI in a fixed order: a language
 * picker while no language is stored, then PIN setup while no parent PIN is set, then either the
 * profile list or the game. The chosen screen, gate flags and profile list live in remembered
 * Compose state. Profile edits are saved through ProfileRepository. The shared game view model
 * gets a profile before the switch to the game and has its session stopped before the switch back
 * to profiles.
 */
package app.beldano

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.beldano.game.GameScreen
import app.beldano.game.RunnerGameViewModel
import app.beldano.profile.ParentPin
import app.beldano.profile.ProfileRepository
import app.beldano.profile.ProfilesScreen
import app.beldano.ui.LanguagePickerScreen
import app.beldano.ui.Localization
import app.beldano.ui.PinSetupScreen

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Runs before setContent so the picker check in BeldanoApp sees the stored language.
        Localization.load(this)
        setContent { BeldanoApp() }
    }
}

@Composable
private fun BeldanoApp() {
    val context = LocalContext.current
    // Starts true only when Localization.language is null; picking a language clears it, and the
    // profiles screen can raise it again.
    var languagePickerVisible by remember { mutableStateOf(Localization.language == null) }
    var screen by remember { mutableStateOf(Screen.Profiles) }
    // Loaded from the repository once and remembered; later changes arrive only through
    // onProfilesChanged, which also saves them.
    var profiles by remember { mutableStateOf(ProfileRepository.loadProfiles(context)) }
    val game = viewModel<RunnerGameViewModel>()

    // Re-applies the localized defaults whenever the app language changes.
    LaunchedEffect(Localization.language) {
        game.refreshLocalizedDefaults()
    }
    var pinSetupVisible by remember { mutableStateOf(!ParentPin.isSet(context)) }

    if (languagePickerVisible) {
        LanguagePickerScreen(
            onLanguagePicked = { selected ->
                Localization.set(context, selected)
                languagePickerVisible = false
            },
        )
        // Returning early shows nothing else, including PIN setup, until a language has been
        // picked.
        return
    }

    if (pinSetupVisible) {
        PinSetupScreen(onDone = { pinSetupVisible = false })
        return
    }

    when (screen) {
        Screen.Profiles -> ProfilesScreen(
            profiles = profiles,
            onProfilesChanged = {
                profiles = it
                ProfileRepository.saveProfiles(context, it)
            },
            onPlay = {
                game.selectProfile(it)
                screen = Screen.Game
            },
            onChangeLanguage = { languagePickerVisible = true },
        )
        Screen.Game -> GameScreen(
            game = game,
            onShowProfiles = {
                game.stopSession()
                screen = Screen.Profiles
            },
        )
    }
}
