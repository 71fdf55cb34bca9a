package talravex.jan.imeteo.free.pocasie.model.entities.actweather.response

/**
 * The "display_location" element of a current observation; the app reads none of its fields.
 */
class DisplayLocation
