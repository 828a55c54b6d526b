/*
 * Plays game audio through two routes: a looping background track in a lazily created MediaPlayer,
 * and one-off effects. For an effect, play first tries a SoundPool sample loaded at construction
 * for the event's cacheKey. If there is no sample or playback fails, it synthesizes sine-tone
 * notes into 16-bit mono PCM, memoizes them per cacheKey, and plays them on a fresh static
 * AudioTrack that the main-thread handler releases after the sound ends. The isMuted flag gates
 * both routes, and release frees the player and the pool.
 */
package app.beldano.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.media.MediaPlayer
import android.media.SoundPool
import android.os.Handler
import android.os.Looper
import app.beldano.R
import kotlin.math.max
import kotlin.math.sin

class RunnerSoundboard(private val context: Context) {
    private val sampleRate = 44100
    private val soundPool = SoundPool.Builder()
        .setMaxStreams(4)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build(),
        )
        .build()
    /**
     * Only these four keys have samples. Loading finishes asynchronously, so an early play can
     * fail and fall back to tones.
     */
    private val bundledEffects = mapOf(
        "jump" to soundPool.load(context, R.raw.jump, 1),
        "slide" to soundPool.load(context, R.raw.slide, 1),
        "hit" to soundPool.load(context, R.raw.aua, 1),
        "gameOver" to soundPool.load(context, R.raw.gameover, 1),
    )
    private var musicPlayer: MediaPlayer? = null
    private val toneCache = HashMap<String, ShortArray>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Checked only by play and startMusicIfNeeded, so setting it does not stop music that is
     * already playing.
     */
    var isMuted = false

    fun startMusicIfNeeded(muted: Boolean) {
        if (muted || isMuted) return
        // The player is created on the first successful call and then reused. If create returns
        // null, the method returns and a later call tries again.
        val player = musicPlayer ?: MediaPlayer.create(context, R.raw.funny)?.also {
            it.isLooping = true
            it.setVolume(0.42f, 0.42f)
            musicPlayer = it
        } ?: return
        if (!player.isPlaying) player.start()
    }

    fun stopMusic() {
        musicPlayer?.let {
            if (it.isPlaying) it.pause()
            // Rewinding after the pause makes the next start replay the track from the beginning
            // instead of resuming.
            it.seekTo(0)
        }
    }

    fun play(event: RunnerSoundEvent) {
        if (isMuted) return
        if (playBundledEffectIfAvailable(event)) return
        playTones(event)
    }

    fun release() {
        musicPlayer?.release()
        musicPlayer = null
        soundPool.release()
    }

    private fun playBundledEffectIfAvailable(event: RunnerSoundEvent): Boolean {
        val soundId = bundledEffects[event.cacheKey] ?: return false
        val volume = bundledEffectVolume(event)
        // A zero stream ID counts as not played, so play falls through to the synthesized version.
        return soundPool.play(soundId, volume, volume, 1, 0, 1f) != 0
    }

    private fun bundledEffectVolume(event: RunnerSoundEvent): Float = when (event) {
        RunnerSoundEvent.Jump -> 0.82f
        RunnerSoundEvent.Slide -> 0.82f
        RunnerSoundEvent.Hit -> 0.95f
        RunnerSoundEvent.GameOver -> 0.9f
        else -> 0.8f
    }

    private fun playTones(event: RunnerSoundEvent) {
        // Rendered once per cacheKey and kept for the lifetime of this object.
        val pcm = toneCache.getOrPut(event.cacheKey) { renderNotes(notes(event)) }
        if (pcm.isEmpty()) return
        val track = AudioTrack.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build(),
            )
            .setAudioFormat(
                AudioFormat.Builder()
                    .setSampleRate(sampleRate)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                    .build(),
            )
            .setTransferMode(AudioTrack.MODE_STATIC)
            .setBufferSizeInBytes(pcm.size * 2)
            .build()
        track.write(pcm, 0, pcm.size)
        track.play()
        // For Start, the three notes give 3528 + 4410 + 6174 = 14112 samples, which is 320 ms, so
        // the track is released at 470 ms.
        val durationMs = (pcm.size * 1000L / sampleRate)
        handler.postDelayed({ track.release() }, durationMs + 150L)
    }

    private fun renderNotes(notes: List<ToneNote>): ShortArray {
        // Each note's frame count is truncated separately, and the loop below uses the same
        // truncation, so the offsets add up exactly to totalFrames.
        val totalFrames = notes.sumOf { (it.duration * sampleRate).toInt() }
        val output = ShortArray(totalFrames)
        var offset = 0
        notes.forEach { note ->
            val frames = (note.duration * sampleRate).toInt()
            // For Lane's 0.06 s note there are 2646 frames, an attack of 317 and a release of 529,
            // so the fade-out starts after index 2117. The max(1, …) keeps both divisors nonzero
            // for very short notes.
            val attack = max(1, (frames * 0.12).toInt())
            val release = max(1, (frames * 0.20).toInt())
            for (index in 0 until frames) {
                // Time restarts at zero for every note, so each note begins at phase zero.
                val time = index.toDouble() / sampleRate
                // Linear fade-in over the attack frames and fade-out over the release frames
                val envelope = when {
                    index < attack -> index.toDouble() / attack
                    index > frames - release -> max(frames - index, 0).toDouble() / release
                    else -> 1.0
                }
                val sample = sin(2.0 * Math.PI * note.frequency * time) * envelope * note.volume
                // Note volumes stay at or below 0.22, so peaks reach about 7208 and never exceed
                // the short range.
                output[offset + index] = (sample * Short.MAX_VALUE).toInt().toShort()
            }
            offset += frames
        }
        return output
    }

    /**
     * Frequencies are in Hz, durations in seconds (renderNotes multiplies them by the sample
     * rate), and volumes are fractions of full scale.
     */
    private fun notes(event: RunnerSoundEvent): List<ToneNote> = when (event) {
        is RunnerSoundEvent.Countdown -> listOf(
            ToneNote(if (event.value == 1) 620.0 else 520.0, 0.12, 0.20f),
        )
        RunnerSoundEvent.Start -> listOf(
            ToneNote(620.0, 0.08, 0.18f),
            ToneNote(820.0, 0.10, 0.20f),
            ToneNote(980.0, 0.14, 0.22f),
        )
        RunnerSoundEvent.Resume -> listOf(ToneNote(720.0, 0.10, 0.18f))
        RunnerSoundEvent.Lane -> listOf(ToneNote(460.0, 0.06, 0.11f))
        RunnerSoundEvent.Jump -> listOf(
            ToneNote(620.0, 0.06, 0.14f),
            ToneNote(880.0, 0.10, 0.17f),
        )
        RunnerSoundEvent.Slide -> listOf(ToneNote(280.0, 0.12, 0.16f))
        RunnerSoundEvent.Coin -> listOf(
            ToneNote(1100.0, 0.05, 0.18f),
            ToneNote(1320.0, 0.05, 0.20f),
        )
        RunnerSoundEvent.Heart -> listOf(
            ToneNote(620.0, 0.08, 0.18f),
            ToneNote(930.0, 0.12, 0.20f),
        )
        RunnerSoundEvent.Shield -> listOf(
            ToneNote(720.0, 0.07, 0.18f),
            ToneNote(920.0, 0.07, 0.20f),
            ToneNote(1160.0, 0.08, 0.20f),
        )
        RunnerSoundEvent.ShieldBlock -> listOf(
            ToneNote(420.0, 0.08, 0.16f),
            ToneNote(760.0, 0.08, 0.19f),
        )
        RunnerSoundEvent.Boost -> listOf(
            ToneNote(520.0, 0.05, 0.18f),
            ToneNote(780.0, 0.06, 0.20f),
            ToneNote(1040.0, 0.08, 0.22f),
        )
        RunnerSoundEvent.Combo -> listOf(
            ToneNote(880.0, 0.05, 0.18f),
            ToneNote(980.0, 0.05, 0.18f),
            ToneNote(1170.0, 0.08, 0.19f),
        )
        RunnerSoundEvent.Hit -> listOf(
            ToneNote(220.0, 0.08, 0.20f),
            ToneNote(170.0, 0.12, 0.22f),
        )
        RunnerSoundEvent.GameOver -> listOf(
            ToneNote(440.0, 0.08, 0.16f),
            ToneNote(330.0, 0.10, 0.16f),
            ToneNote(220.0, 0.14, 0.18f),
        )
    }
}
