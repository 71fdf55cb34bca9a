package talravex.jan.imeteo.free.pocasie.model.entities

/**
 * Row of example_table; id is generated on insert, so it stays 0 until the row is read back.
 */
class Example(title: String, description: String, priority: Int) {

    /**
     * id isn't a constructor parameter, so callers never set it when creating a row.
     */
    var id = 0
    var title: String = title
    var description: String = description
    var priority: Int = priority
}
