/*
 * Wraps one News item given at construction; it has no other behavior.
 */
package talravex.jan.imeteo.free.pocasie.helpers.events

import talravex.jan.imeteo.free.pocasie.model.entities.news.dbentities.News

class EventNewsItemClicked(val item: News) {

}
