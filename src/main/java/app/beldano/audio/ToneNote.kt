/*
 * Holds one tone's frequency, duration and volume as an immutable value.
 */
package app.beldano.audio

data class ToneNote(val frequency: Double, val duration: Double, val volume: Float)
