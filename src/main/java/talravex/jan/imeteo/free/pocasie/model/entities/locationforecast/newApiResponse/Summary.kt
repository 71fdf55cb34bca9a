package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.newApiResponse

import com.google.gson.annotations.SerializedName

class Summary constructor(@SerializedName("symbol_code") val symbolCode: String)
