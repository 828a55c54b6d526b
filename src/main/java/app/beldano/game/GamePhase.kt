/*
 * Names the six phases a game can be in, from Ready to GameOver.
 */
package app.beldano.game

enum class GamePhase { Ready, Countdown, Running, Paused, Crashed, GameOver }
