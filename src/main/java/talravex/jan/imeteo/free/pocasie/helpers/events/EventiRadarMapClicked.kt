/*
 * Member-less class, so each instance holds no data beyond its type.
 */
package talravex.jan.imeteo.free.pocasie.helpers.events

class EventiRadarMapClicked {
}
