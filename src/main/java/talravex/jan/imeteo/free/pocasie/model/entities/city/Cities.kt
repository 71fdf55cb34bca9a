package talravex.jan.imeteo.free.pocasie.model.entities.city

/**
 * A row of a region-grouped city list: a region header when isHeader is set, else a city.
 */
class Cities(val isHeader: Boolean, val region: String?, val city: String?)
