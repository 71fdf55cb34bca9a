package talravex.jan.imeteo.free.pocasie.model.entities.actweather.response

/**
 * The observation's display place; nothing of it is read.
 */
class DisplayLocation
