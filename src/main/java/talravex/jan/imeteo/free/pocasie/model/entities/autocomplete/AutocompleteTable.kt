package talravex.jan.imeteo.free.pocasie.model.entities.autocomplete

/**
 * Listed among the database entities only; the schema has no table for it and nothing reads it.
 * The place list itself is stored as Sheet1 rows.
 */
class AutocompleteTable(var idInt: Int = 0)
