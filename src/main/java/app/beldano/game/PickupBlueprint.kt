/*
 * Fixed traits of one pickup kind: name, icon, tint and score bonus.
 */
package app.beldano.game

import androidx.compose.ui.graphics.Color

data class PickupBlueprint(
    val kind: PickupKind,
    val name: String,
    val icon: String,
    val tint: Color,
    val scoreBonus: Int,
)
