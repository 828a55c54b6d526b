/*
 * Places a blueprint in a lane at a distance; each instance defaults to a fresh random UUID.
 */
package app.beldano.game

import java.util.UUID

data class PickupInstance(
    val blueprint: PickupBlueprint,
    val lane: Int,
    val bobPhase: Float,
    val distance: Float,
    val id: UUID = UUID.randomUUID(),
)
