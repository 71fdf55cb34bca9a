/*
 * Picks which notification sound list the settings fragment shows: LIGHTNING or WARNING.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

enum class SoundChooseType {
    LIGHTNING, WARNING
}
