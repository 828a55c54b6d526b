package app.beldano

import android.media.AudioTrack
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioTrack

/**
 * Robolectric's AudioTrack drops 16-bit writes, so RunnerSoundboard's static tone tracks would
 * never become ready to play. This shadow takes them as a device does and counts the samples.
 */
@Implements(AudioTrack::class)
class ShadowToneTrack : ShadowAudioTrack() {
    @Implementation
    protected fun native_write_short(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, format: Int, isBlocking: Boolean): Int {
        samplesWritten += sizeInShorts
        return sizeInShorts
    }

    companion object {
        var samplesWritten = 0
    }
}
