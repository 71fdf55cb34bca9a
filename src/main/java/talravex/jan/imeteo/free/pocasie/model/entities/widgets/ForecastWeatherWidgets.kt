/*
 * Carries one forecast entry for a widget and implements Parcelable, so it can be written into a
 * Parcel and rebuilt later through the CREATOR object. The parcel constructor reads the fields in
 * exactly the order that writeToParcel writes them. Because of this, adding, removing or
 * reordering a field means changing both methods together, or every value after the change is read
 * into the wrong property.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.widgets

import android.os.Parcel
import android.os.Parcelable

import java.util.Date

class ForecastWeatherWidgets(
    var id: Int = 0,
    var appWidgetId: Int,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var temperatureMin: Double?,
    var temperatureMax: Double,
    var updateTime: Date,
    var weatherState:String,
): Parcelable {

    /**
     * Rebuilds an instance from a parcel. temperatureMin comes back through readValue so that null
     * survives the round trip, and the non-null assertion throws if the string read for
     * weatherState is null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readDouble(),
        Date(parcel.readLong()),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(appWidgetId)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        // temperatureMin is nullable, so it is written as a value that may be null.
        parcel.writeValue(temperatureMin)
        parcel.writeDouble(temperatureMax)
        // The date travels as its epoch milliseconds, which the parcel constructor wraps back into
        // a Date.
        parcel.writeLong(updateTime.time)
        parcel.writeString(weatherState)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ForecastWeatherWidgets> {
        override fun createFromParcel(parcel: Parcel): ForecastWeatherWidgets {
            return ForecastWeatherWidgets(parcel)
        }

        override fun newArray(size: Int): Array<ForecastWeatherWidgets?> {
            return arrayOfNulls(size)
        }
    }
}
