/*
 * Lists the sounds the soundboard can play. Each cacheKey both selects a bundled sample and names
 * the cached synthesized tone for that event.
 */
package app.beldano.audio

sealed class RunnerSoundEvent(val cacheKey: String) {
    data object Start : RunnerSoundEvent("start")
    data object Resume : RunnerSoundEvent("resume")
    data object Lane : RunnerSoundEvent("lane")
    data object Jump : RunnerSoundEvent("jump")
    data object Slide : RunnerSoundEvent("slide")
    data object Coin : RunnerSoundEvent("coin")
    data object Heart : RunnerSoundEvent("heart")
    data object Shield : RunnerSoundEvent("shield")
    data object ShieldBlock : RunnerSoundEvent("shieldBlock")
    data object Boost : RunnerSoundEvent("boost")
    data object Combo : RunnerSoundEvent("combo")
    data object Hit : RunnerSoundEvent("hit")
    data object GameOver : RunnerSoundEvent("gameOver")
    /**
     * The key embeds the value, so Countdown(3) caches under countdown3 and each number gets its
     * own rendered tone.
     */
    data class Countdown(val value: Int) : RunnerSoundEvent("countdown$value")
}
