/*
 * Holds a Sheet1 named city; nothing else is stored or computed.
 */
package talravex.jan.imeteo.free.pocasie.helpers.events

import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1

class EventRegioItemClicked(val city: Sheet1) {

}
