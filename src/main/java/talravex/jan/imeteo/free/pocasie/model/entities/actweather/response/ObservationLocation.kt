package talravex.jan.imeteo.free.pocasie.model.entities.actweather.response

/**
 * The "observation_location" element of a current observation; the app reads none of its fields.
 */
class ObservationLocation
