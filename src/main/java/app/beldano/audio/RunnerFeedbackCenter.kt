/*
 * Turns game actions into short haptic pulses on the device's default vibrator. Each public action
 * maps either to a single one-shot buzz of fixed length and strength or to a two-pulse waveform.
 * Every path silently does nothing when no vibrator is available.
 */
package app.beldano.audio

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

class RunnerFeedbackCenter(context: Context) {
    /**
     * Resolved once at construction. API 31 and later go through VibratorManager, while older
     * releases use the deprecated service. The value is null when the service is absent, which
     * turns every call into a no-op.
     */
    private val vibrator: Vibrator? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager)?.defaultVibrator
    } else {
        @Suppress("DEPRECATION")
        context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    }

    private fun tick(durationMs: Long, amplitude: Int) {
        val vib = vibrator ?: return
        if (!vib.hasVibrator()) return
        val safeAmplitude = amplitude.coerceIn(1, 255)
        vib.vibrate(VibrationEffect.createOneShot(durationMs, safeAmplitude))
    }

    private fun pattern(timings: LongArray, amplitudes: IntArray) {
        val vib = vibrator ?: return
        if (!vib.hasVibrator()) return
        vib.vibrate(VibrationEffect.createWaveform(timings, amplitudes, -1))
    }

    fun lane() = tick(15, 110)
    fun jump() = tick(20, 140)
    fun slide() = tick(15, 95)
    fun countdown() = tick(10, 75)
    fun start() = pattern(longArrayOf(0, 25, 60, 35), intArrayOf(0, 140, 0, 190))
    fun coin() = tick(10, 85)
    fun powerup() = tick(30, 200)
    fun boost() = tick(40, 255)
    fun shieldBlock() = tick(30, 170)
    fun hit() = pattern(longArrayOf(0, 40, 60, 60), intArrayOf(0, 255, 0, 200))
    fun pause() = tick(15, 85)
}
