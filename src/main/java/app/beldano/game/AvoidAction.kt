/*
 * Enumerates three avoidance moves; each carries a short label and, via an exhaustive when, a
 * longer instruction.
 */
package app.beldano.game

enum class AvoidAction(val label: String) {
    Dodge("Ausweichen"), Jump("Hüpfen"), Slide("Sliden");

    val prompt: String
        get() = when (this) {
            Dodge -> "Links oder rechts vorbeiziehen."
            Jump -> "Im richtigen Moment darüber springen."
            Slide -> "Tief runter und drunter durch sliden."
        }
}
