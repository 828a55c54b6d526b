/*
 * Names the two top-level screens that BeldanoApp switches between.
 */
package app.beldano

internal enum class Screen { Profiles, Game }
