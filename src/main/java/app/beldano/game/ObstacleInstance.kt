/*
 * One placed obstacle: blueprint, lane, distance, wobble seed and a random default UUID.
 */
package app.beldano.game

import java.util.UUID

data class ObstacleInstance(
    val blueprint: ObstacleBlueprint,
    val lane: Int,
    val wobbleSeed: Float,
    val distance: Float,
    val id: UUID = UUID.randomUUID(),
)
