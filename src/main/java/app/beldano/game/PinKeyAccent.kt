/*
 * Three accent values, Primary, Secondary and Normal, carrying no extra data.
 */
package app.beldano.game

enum class PinKeyAccent { Primary, Secondary, Normal }
