/*
 * Lists the three pose states: Normal, Jump and Hurt.
 */
package app.beldano.game

enum class KidPoseState { Normal, Jump, Hurt }
