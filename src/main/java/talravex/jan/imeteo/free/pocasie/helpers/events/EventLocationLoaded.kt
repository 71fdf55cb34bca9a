/*
 * Wraps the Sheet1 given at construction; it has no other state or behavior.
 */
package talravex.jan.imeteo.free.pocasie.helpers.events

import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1

class EventLocationLoaded(val sheet1: Sheet1) {
}
