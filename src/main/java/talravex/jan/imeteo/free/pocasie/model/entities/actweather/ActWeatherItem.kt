/*
 * Carries the display data for one weather reading and makes it Parcelable, so it can be written
 * to and rebuilt from an Android Parcel. writeToParcel flattens the fifteen fields in a fixed
 * order. The CREATOR companion rebuilds an instance through the Parcel constructor, which reads
 * them back in that same order.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.actweather

import android.os.Parcel
import android.os.Parcelable

class ActWeatherItem(
        city: String,
        weatherLocal: String,
        temperature: Float,
        icon: String,
        feelsLikeTemp: Float,
        windSpeed: Float,
        pressure: Int,
        humidity: Int,
        sunset: String,
        background: String,
        lat: Float,
        lng: Float,
        dewPointC: Float,
        distance: Int,
        region: String) : Parcelable
{

    val city = city
    val weatherLocal = weatherLocal
    val temperature = temperature
    val icon = icon
    val feelsLikeTemp = feelsLikeTemp
    val windSpeed = windSpeed
    val pressure = pressure
    val humidity = humidity
    val sunset = sunset
    val background = background
    val lat = lat
    val lng = lng
    val dewPointC = dewPointC
    val distance = distance
    val region = region

    // Reads values in exactly the sequence writeToParcel writes them, because a Parcel stores no
    // field names; adding, removing or reordering a field on only one side shifts every later
    // read. Each !! throws NullPointerException if a string read back is null.
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readFloat(),
            parcel.readString()!!,
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readInt(),
            parcel.readString()!!) {
    }

    // Writes strings, floats and ints in the order the Parcel constructor reads them; flags is not
    // used.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(city)
        parcel.writeString(weatherLocal)
        parcel.writeFloat(temperature)
        parcel.writeString(icon)
        parcel.writeFloat(feelsLikeTemp)
        parcel.writeFloat(windSpeed)
        parcel.writeInt(pressure)
        parcel.writeInt(humidity)
        parcel.writeString(sunset)
        parcel.writeString(background)
        parcel.writeFloat(lat)
        parcel.writeFloat(lng)
        parcel.writeFloat(dewPointC)
        parcel.writeInt(distance)
        parcel.writeString(region)
    }

    // Returns 0 because no field holds a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActWeatherItem> {
        override fun createFromParcel(parcel: Parcel): ActWeatherItem {
            return ActWeatherItem(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, to be filled by the caller.
         */
        override fun newArray(size: Int): Array<ActWeatherItem?> {
            return arrayOfNulls(size)
        }
    }
}
