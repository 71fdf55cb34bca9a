package talravex.jan.imeteo.free.pocasie.model.entities.webcams

/** A size variant of the webcam image; the app reads none of its fields. */
class Icon
