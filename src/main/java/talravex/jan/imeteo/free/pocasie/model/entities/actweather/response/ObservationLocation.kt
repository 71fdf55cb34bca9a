package talravex.jan.imeteo.free.pocasie.model.entities.actweather.response

/**
 * The place the observation was made; nothing of it is read.
 */
class ObservationLocation
