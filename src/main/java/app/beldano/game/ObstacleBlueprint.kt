/*
 * Describes an obstacle type: display name, icon, tint, suggested avoid action and sprite.
 */
package app.beldano.game

import androidx.compose.ui.graphics.Color

data class ObstacleBlueprint(
    val name: String,
    val icon: String,
    val tint: Color,
    val recommendedAction: AvoidAction,
    val spriteId: ObstacleSpriteId,
)
