package app.beldano.profile

import app.beldano.game.KidPoseState

/**
 * A kid user. Each has a name and up to three custom photos — one per kid
 * pose (normal / jump / hurt). A missing `hurt` photo falls back to
 * `normal` so the character never vanishes mid-run.
 */
data class Profile(
    val id: String,

    val name: String,

    /** Photo reference for the normal pose, or null for none. */
    val normalPhoto: String? = null,

    /** Photo for the jumping pose, or null for none. */
    val jumpPhoto: String? = null,

    /** Photo for the hurt pose, or null to fall back to `normalPhoto`. */
    val hurtPhoto: String? = null,
) {
    /** The photo to show for a pose (see the `hurt` fallback rule above). */
    fun photoFor(pose: KidPoseState): String? = when (pose) {
        KidPoseState.Normal -> normalPhoto
        // Jump has no fallback, so a null jumpPhoto stays null.
        KidPoseState.Jump -> jumpPhoto
        KidPoseState.Hurt -> hurtPhoto ?: normalPhoto
    }

    /**
     * Returns a copy with only this pose's photo replaced. Passing null clears it, and clearing
     * Hurt brings back the fallback to normal.
     */
    fun withPhoto(pose: KidPoseState, ref: String?): Profile = when (pose) {
        KidPoseState.Normal -> copy(normalPhoto = ref)
        KidPoseState.Jump -> copy(jumpPhoto = ref)
        KidPoseState.Hurt -> copy(hurtPhoto = ref)
    }
}
