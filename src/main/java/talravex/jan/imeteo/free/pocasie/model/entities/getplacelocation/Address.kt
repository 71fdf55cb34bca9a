/*
 * Carries the address part of one found place, as Gson fills it from JSON.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.getplacelocation

import com.google.gson.annotations.SerializedName

/**
 * Every part but countryCode is declared nullable; snake_case JSON keys map to fields through
 * SerializedName.
 */
data class Address(val city : String?,
                   val village : String?,
                   @SerializedName("city_district")val cityDistrict : String?,
                   val hamlet : String?,
                   val county : String?,
                   val state : String?,
                   val country : String?,
                   @SerializedName("country_code")val countryCode : String)
