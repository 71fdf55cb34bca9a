/*
 * Wraps one Webcam passed to the constructor; it has no other state.
 */
package talravex.jan.imeteo.free.pocasie.helpers.events

import talravex.jan.imeteo.free.pocasie.model.entities.webcams.Webcam

class EventWebcamItemClicked(val webcamItem: Webcam) {

}
