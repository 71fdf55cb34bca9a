package talravex.jan.imeteo.free.pocasie.model.entities

/**
 * One radar frame (satelite_images); name is "<epochSeconds>.png" and is the key.
 */
class SateliteImages(var image: ByteArray, var name: String)
