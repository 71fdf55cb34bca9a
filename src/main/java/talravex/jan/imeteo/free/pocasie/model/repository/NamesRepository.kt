/*
 * Declares NamesRepository, an empty class with no members or body.
 */
package talravex.jan.imeteo.free.pocasie.model.repository

class NamesRepository
