/*
 * One outlook period: a weather symbol summary plus its numeric details.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.newApiResponse

class NextDetails constructor(val summary: Summary, val details: Details)
