package talravex.jan.imeteo.free.pocasie.model.entities.svkforecast

/**
 * An item of the forecast's warnings list; nothing reads its fields.
 */
class Warning
