/*
 * Keys the ten obstacle sprites that are cropped from one shared sprite sheet.
 */
package app.beldano.game

enum class ObstacleSpriteId {
    Dog, Cat, Goat, Scooter, Crate, Chair, Barrier, Table, Branch, Bunting
}
