/*
 * Declares an empty webcam repository class with no members or behaviour.
 */
package talravex.jan.imeteo.free.pocasie.model.repository

class WebcamsRepository {

}
