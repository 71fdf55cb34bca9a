/*
 * Orders News newest first by comparing dates as Long in swapped order; non-News items or null
 * dates throw.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import talravex.jan.imeteo.free.pocasie.model.entities.news.dbentities.News

internal class NewsDateComparator6 <T>: Comparator<T>
{
    override fun compare(o1: T, o2: T): Int
    {
        return compareValues((o2 as News).date!!.toLong(), (o1 as News).date!!.toLong())
    }
}
