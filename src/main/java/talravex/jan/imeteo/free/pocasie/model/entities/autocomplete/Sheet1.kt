/*
 * Place record filled from autocomplete JSON by Gson and passed between Android components as a
 * Parcelable. Gson fills the annotated string fields, and the secondary constructor sets those
 * fields plus searchAt. writeToParcel and the Parcel constructor must handle the fields in the
 * same order.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.autocomplete

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Sheet1() : Parcelable {
    /**
     * Not annotated for Gson but still parceled; it defaults to 0 and no constructor argument sets
     * it.
     */
    var idInt: Int = 0
    @SerializedName("id")
    @Expose
    var idString: String? = null
    @SerializedName("city")
    @Expose
    var city: String? = null
    @SerializedName("county")
    @Expose
    var county: String? = null
    @SerializedName("region")
    @Expose
    var region: String? = null
    @SerializedName("lat")
    @Expose
    var lat: String? = null
    @SerializedName("lon")
    @Expose
    var lon: String? = null
    @SerializedName("alt")
    @Expose
    var alt: String? = null

    /**
     * Has no Gson annotation; it is set through the secondary constructor or read from a parcel.
     */
    var searchAt: Long? = null

    constructor(
        idString: String,
        city: String?,
        county: String,
        region: String,
        lat: String,
        lon: String,
        alt: String,
        searchAt: Long
    ) : this() {
        this.idString = idString
        this.city = city
        this.county = county
        this.region = region
        this.lat = lat
        this.lon = lon
        this.alt = alt
        this.searchAt = searchAt
    }

    /**
     * Reads in the exact order writeToParcel writes; any mismatch would shift every later value.
     */
    constructor(parcel: Parcel) : this() {
        idInt = parcel.readInt()
        idString = parcel.readString()
        city = parcel.readString()
        county = parcel.readString()
        region = parcel.readString()
        lat = parcel.readString()
        lon = parcel.readString()
        alt = parcel.readString()
        // A searchAt written as null comes back as 0 here, not null.
        searchAt = parcel.readLong()
    }

    override fun toString(): String {
        // Shows the city name, falling back to the default object string when city is null.
        return city ?: super.toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(idInt)
        parcel.writeString(idString)
        parcel.writeString(city)
        parcel.writeString(county)
        parcel.writeString(region)
        parcel.writeString(lat)
        parcel.writeString(lon)
        parcel.writeString(alt)
        // Always write a long so the parcel constructor stays aligned
        parcel.writeLong(searchAt ?: 0L)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Sheet1> {
        override fun createFromParcel(parcel: Parcel): Sheet1 {
            return Sheet1(parcel)
        }

        override fun newArray(size: Int): Array<Sheet1?> {
            return arrayOfNulls(size)
        }
    }
}
