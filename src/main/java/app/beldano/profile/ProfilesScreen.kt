/*
 * Shows either the profile list or an editor for one profile, switched by the single remembered
 * `editing` slot in ProfilesScreen. The list puts a profile into that slot: an existing one, or an
 * unsaved one with a fresh id and an empty name. The editor works on its own draft copy and
 * reports back through onSave, onDelete or onBack, each of which clears the slot. ProfilesScreen
 * keeps no list of its own: saving or deleting builds a new list and hands it to
 * onProfilesChanged. Photos are imported through ProfileRepository as soon as the picker answers,
 * keyed by the draft's id, and only their paths go into the draft.
 */
package app.beldano.profile

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.beldano.game.KidHeadView
import app.beldano.game.KidPoseState
import app.beldano.ui.Ink
import app.beldano.ui.Localization
import app.beldano.ui.SkyCardHeading
import app.beldano.ui.SkyCardScreen

/**
 * Fill of the Play, New profile and Save buttons, and the text colour of Delete profile.
 */
private val Accent = Color(0.94f, 0.26f, 0.28f)

/** The profile list, and the editor for a new or an existing profile. */
@Composable
fun ProfilesScreen(
    profiles: List<Profile>,
    onProfilesChanged: (List<Profile>) -> Unit,
    onPlay: (Profile) -> Unit,
    onChangeLanguage: () -> Unit,
) {
    // Read during composition because the onDelete lambda runs later, outside composition, and
    // still needs a Context to remove the photo files.
    val context = LocalContext.current
    // The profile open in the editor, or null for the list. A new one's id is not in the list yet.
    var editing by remember { mutableStateOf<Profile?>(null) }

    SkyCardScreen {
        // Copied to a local val so that the null check below smart-casts it; a delegated var
        // cannot be smart-cast.
        val current = editing
        if (current == null) {
            // Setting `editing` swaps the list for the editor on the next recomposition.
            ProfileList(profiles, onPlay, onEdit = { editing = it }, onChangeLanguage = onChangeLanguage)
        } else {
            // Newness is decided by id, not by object identity. A draft from New profile has an id
            // that no entry has, so Save appends it: [Runa] plus a new Mila gives [Runa, Mila]. An
            // edited profile matches its entry, so Save replaces that entry in place and keeps the
            // list order.
            val isNew = profiles.none { it.id == current.id }
            ProfileEditor(
                profile = current,
                isNew = isNew,
                onSave = { saved ->
                    onProfilesChanged(if (isNew) profiles + saved else profiles.map { if (it.id == saved.id) saved else it })
                    editing = null
                },
                onDelete = { draft ->
                    ProfileRepository.deleteProfilePhotos(context, draft)
                    onProfilesChanged(profiles.filter { it.id != draft.id })
                    editing = null
                },
                onBack = { editing = null },
            )
        }
    }
}

/**
 * New profile adds nothing to the list. It opens the editor on an unsaved Profile, and that
 * profile reaches the list only when Save is pressed.
 */
@Composable
private fun ProfileList(
    profiles: List<Profile>,
    onPlay: (Profile) -> Unit,
    onEdit: (Profile) -> Unit,
    onChangeLanguage: () -> Unit,
) {
    val s = Localization.strings
    SkyCardHeading(s.profilesTitle, s.profilesSubtitle)
    profiles.forEach { profile ->
        Row(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(22.dp))
                .background(Ink.copy(alpha = 0.06f))
                .padding(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            KidHeadView(pose = KidPoseState.Normal, profile = profile)
            // The weight gives the name whatever width the head and the two buttons leave, and
            // maxLines keeps a long name to one line.
            Text(profile.name, Modifier.weight(1f), color = Ink, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold, maxLines = 1)
            Button(onClick = { onPlay(profile) }, colors = ButtonDefaults.buttonColors(containerColor = Accent)) {
                Text(s.playButton)
            }
            OutlinedButton(onClick = { onEdit(profile) }) { Text(s.editButton, color = Ink) }
        }
    }
    Button(
        onClick = { onEdit(Profile(id = ProfileRepository.newProfileId(), name = "")) },
        modifier = Modifier.fillMaxWidth(),
        colors = ButtonDefaults.buttonColors(containerColor = Accent),
    ) {
        Text(s.newProfileButton)
    }
    OutlinedButton(onClick = onChangeLanguage, modifier = Modifier.fillMaxWidth()) { Text(s.languageButton, color = Ink) }
}

/**
 * Every change goes into a private draft, and nothing reaches the caller until Save or Delete.
 * Back only clears the editor; it does not touch photo files the launchers have already imported.
 */
@Composable
private fun ProfileEditor(
    profile: Profile,
    isNew: Boolean,
    onSave: (Profile) -> Unit,
    onDelete: (Profile) -> Unit,
    onBack: () -> Unit,
) {
    val s = Localization.strings
    val context = LocalContext.current
    // Keyed on the id, so opening a different profile starts a fresh draft, while recompositions
    // for the same id keep the typed name and the photos.
    var draft by remember(profile.id) { mutableStateOf(profile) }
    // The pose whose photo the gallery or the camera is fetching.
    var pendingPose by remember { mutableStateOf(KidPoseState.Normal) }
    // A null path from a failed import leaves the draft unchanged. pendingPose is read when the
    // result arrives, so the button pressed before the launch decides which pose's photo is
    // replaced.
    val onPhoto = { path: String? -> if (path != null) draft = draft.withPhoto(pendingPose, path) }
    // GetContent yields null when the picker is cancelled; in that case nothing is imported.
    val gallery = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) onPhoto(ProfileRepository.importPhotoFromUri(context, draft.id, pendingPose, uri))
    }
    // TakePicturePreview returns a Bitmap in memory rather than a file, so it goes through
    // importPhotoBitmap instead of the Uri import; it yields null on cancel.
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap != null) onPhoto(ProfileRepository.importPhotoBitmap(context, draft.id, pendingPose, bitmap))
    }

    // Each keystroke replaces the draft with a copy, so the Profile object itself is never
    // mutated.
    OutlinedTextField(
        value = draft.name,
        onValueChange = { draft = draft.copy(name = it) },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(s.profileNameLabel) },
        placeholder = { Text(s.profileNamePlaceholder) },
        singleLine = true,
    )
    Text(s.photoHintText, color = Ink.copy(alpha = 0.6f), fontSize = 13.sp)
    listOf(
        KidPoseState.Normal to s.photoNormalLabel,
        KidPoseState.Jump to s.photoJumpLabel,
        KidPoseState.Hurt to s.photoHurtLabel,
    ).forEach { (pose, label) ->
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            // The head is drawn from the draft, so a newly imported photo shows here before Save.
            KidHeadView(pose = pose, profile = draft)
            Column {
                Text(label, color = Ink, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // pendingPose has to be set before the launch, because the result callback
                    // reads it to know which pose the picture belongs to.
                    OutlinedButton(onClick = { pendingPose = pose; gallery.launch("image/*") }) { Text(s.galleryButton, color = Ink) }
                    // TakePicturePreview takes no input, so it is launched with null.
                    OutlinedButton(onClick = { pendingPose = pose; camera.launch(null) }) { Text(s.cameraButton, color = Ink) }
                }
            }
        }
    }
    // isNotBlank also treats a name of only spaces as empty, so a new profile cannot be saved
    // until real text is typed.
    Button(
        onClick = { onSave(draft) },
        modifier = Modifier.fillMaxWidth(),
        enabled = draft.name.isNotBlank(),
        colors = ButtonDefaults.buttonColors(containerColor = Accent),
    ) {
        Text(s.saveButton)
    }
    // Delete is offered only for profiles already in the list; a new draft is simply dropped with
    // Back.
    if (!isNew) {
        // The draft is passed rather than the stored profile, so the photo paths removed are the
        // draft's, including any imported during this edit.
        OutlinedButton(onClick = { onDelete(draft) }, modifier = Modifier.fillMaxWidth()) { Text(s.deleteButton, color = Accent) }
    }
    OutlinedButton(onClick = onBack, modifier = Modifier.fillMaxWidth()) { Text(s.backButton, color = Ink) }
}
