/*
 * The four pickup categories a blueprint can declare through its kind field.
 */
package app.beldano.game

enum class PickupKind { Coin, Heart, Shield, Boost }
