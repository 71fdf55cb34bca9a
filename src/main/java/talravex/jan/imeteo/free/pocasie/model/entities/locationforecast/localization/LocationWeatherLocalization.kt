/*
 * Holds one weather-code localization record (a numeric code, day and night icon and background
 * names, and a local state text) that Gson fills from the matching JSON keys. The same record can
 * pass through an Android Parcel: the secondary constructor reads fields in the order
 * writeToParcel writes them, and CREATOR calls that constructor to rebuild it.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The empty primary constructor gives Gson a starting object, so a JSON key that is absent leaves
 * code at 0 and each string at null.
 */
class LocationWeatherLocalization(): Parcelable {
    @SerializedName("code")
    @Expose
    var code : Int = 0

    @SerializedName("day_icon")
    @Expose
    var dayIcon: String? = null

    @SerializedName("night_icon")
    @Expose
    var nightIcon: String? = null

    @SerializedName("day_background")
    @Expose
    var dayBackground: String? = null

    @SerializedName("night_background")
    @Expose
    var nightBackground: String? = null

    @SerializedName("local_state")
    @Expose
    var localState: String? = null

    /**
     * Reads must mirror writeToParcel, with the int first and then the five strings; swapping two
     * reads would put one field's text into another.
     */
    constructor(parcel: Parcel) : this() {
        code = parcel.readInt()
        dayIcon = parcel.readString()
        nightIcon = parcel.readString()
        dayBackground = parcel.readString()
        nightBackground = parcel.readString()
        localState = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
        parcel.writeString(dayIcon)
        parcel.writeString(nightIcon)
        parcel.writeString(dayBackground)
        parcel.writeString(nightBackground)
        parcel.writeString(localState)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocationWeatherLocalization> {
        override fun createFromParcel(parcel: Parcel): LocationWeatherLocalization {
            return LocationWeatherLocalization(parcel)
        }

        override fun newArray(size: Int): Array<LocationWeatherLocalization?> {
            return arrayOfNulls(size)
        }
    }
}
