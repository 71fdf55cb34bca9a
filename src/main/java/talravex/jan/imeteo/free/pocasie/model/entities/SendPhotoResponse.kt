package talravex.jan.imeteo.free.pocasie.model.entities

/**
 * Answer of the photo submit; the app only checks that the call succeeded, so no field is read.
 */
class SendPhotoResponse
