/*
 * Holds one forecast period for a location: its time span, temperatures, wind, humidity, pressure,
 * fog, cloud layers, precipitation, weather symbol, coordinates and dew point. It is a Parcelable,
 * so Android components can pass it between them. An instance is built empty with both dates set
 * to now, from a full argument list, or from a Parcel through the CREATOR companion. writeToParcel
 * and the Parcel constructor must keep the same field order and types, because a Parcel is read
 * back strictly in sequence. The weather symbol id also serves as a key into a shared localization
 * list.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast

import android.os.Parcel
import android.os.Parcelable

import java.util.Date

import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.NewApiLocalization

/**
 * Mutable data holder; callers may change any field after construction, including the
 * Parcel-restored ones.
 */
class Forecast : Parcelable {
    /**
     * Always non-null: every constructor assigns both dates, and the Parcel path falls back to the
     * current time.
     */
    var forDate: Date
    var toDate: Date
    var dayOfMonth = 0
    var weekOfYear = 0


    var currentTemperature: Double? = null
    var currentTemperatureUnit: String? = null

    /**
     * Unlike currentTemperature, min and max are non-nullable and start at 0.0, so an empty
     * instance cannot tell 0 degrees from unset.
     */
    var minTemperature = 0.0
    var minTemperatureUnit: String? = null

    var maxTemperature = 0.0
    var maxTemperatureUnit: String? = null


    var windDirectionId: String? = null
    var windDeg: Double? = null
    var windDirection: String? = null
    var windSpeedId: String? = null
    var windMps: Double? = null
    /**
     * Not a constructor argument; only the full constructor fills it, derived from windMps.
     */
    var windKph: Double? = null
    var windBeaufort: Int? = null
    var windName: String? = null


    var humidity: Double? = null
    var humidityUnit: String? = null
    var pressure: Double? = null
    var pressureUnit: String? = null


    var fogId: String? = null
    var fogPercent: Double? = null


    var cloudinessId: String? = null
    var cloudiness: Double? = null

    var lowCloudsId: String? = null
    var lowClouds: Double? = null

    var mediumCloudsId: String? = null
    var mediumClouds: Double? = null

    var highCloudsId: String? = null
    var highClouds: Double? = null


    var precipitation: Double? = null
    var precipitationUnit: String? = null


    var symbolId: String? = null
    var symbolNumber: Int? = null


    var longitude = 0.0
    var latitude = 0.0

    var altitude: Int? = null

    var dewPoint: Double? = null

    /**
     * Leaves every nullable field null and numbers at 0; such an instance cannot be written to a
     * Parcel until the nullable values that writeToParcel unwraps are set.
     */
    constructor() {
        forDate = Date()
        toDate = Date()
    }

    constructor(
        dayOfMonth: Int, weekOfYear: Int, forDate: Date, toDate: Date,
        currentTemperature: Double, currentTemperatureUnit: String,
        minTemperature: Double, minTemperatureUnit: String,
        maxTemperature: Double, maxTemperatureUnit: String,
        windDirectionId: String, windDeg: Double, windDirection: String,
        windSpeedId: String, windMps: Double, windBeaufort: Int, windName: String,
        humidity: Double, humidityUnit: String, pressure: Double, pressureUnit: String,
        fogId: String, fogPercent: Double,
        cloudinessId: String, cloudiness: Double, lowCloudsId: String,
        lowClouds: Double, mediumCloudsId: String, mediumClouds: Double,
        highCloudsId: String, highClouds: Double,
        precipitation: Double, precipitationUnit: String,
        symbolId: String, symbolNumber: Int,
        longitude: Double, latitude: Double, altitude: Int,
        dewPoint: Double
    ) {
        this.dayOfMonth = dayOfMonth
        this.weekOfYear = weekOfYear
        this.forDate = forDate
        this.toDate = toDate

        this.currentTemperature = currentTemperature
        this.currentTemperatureUnit = currentTemperatureUnit

        this.minTemperature = minTemperature
        this.minTemperatureUnit = minTemperatureUnit

        this.maxTemperature = maxTemperature
        this.maxTemperatureUnit = maxTemperatureUnit

        this.windDirectionId = windDirectionId
        this.windDeg = windDeg
        this.windDirection = windDirection
        this.windSpeedId = windSpeedId
        this.windMps = windMps
        // Converts metres per second to kilometres per hour, e.g. 10.0 m/s gives 36.0 km/h.
        this.windKph = windMps * 3.6
        this.windBeaufort = windBeaufort
        this.windName = windName

        this.humidity = humidity
        this.humidityUnit = humidityUnit
        this.pressure = pressure
        this.pressureUnit = pressureUnit

        this.fogId = fogId
        this.fogPercent = fogPercent

        this.cloudinessId = cloudinessId
        this.cloudiness = cloudiness
        this.lowCloudsId = lowCloudsId
        this.lowClouds = lowClouds
        this.mediumCloudsId = mediumCloudsId
        this.mediumClouds = mediumClouds
        this.highCloudsId = highCloudsId
        this.highClouds = highClouds

        this.precipitation = precipitation
        this.precipitationUnit = precipitationUnit

        this.symbolId = symbolId
        this.symbolNumber = symbolNumber

        this.longitude = longitude
        this.latitude = latitude
        this.altitude = altitude

        this.dewPoint = dewPoint
    }

    constructor(parcel: Parcel) {
        dayOfMonth = parcel.readInt()
        weekOfYear = parcel.readInt()

        // A null serialized value falls back to the current time rather than failing, so forDate
        // keeps its non-null type.
        val forDateSerializable = parcel.readSerializable()
        forDate = if (forDateSerializable != null) {
            forDateSerializable as Date
        } else {
            Date()
        }

        val toDateSerializable = parcel.readSerializable()
        if (toDateSerializable != null) {
            toDate = toDateSerializable as Date
        } else {
            toDate = Date()
        }

        // Reads must follow exactly the order and types used in writeToParcel; one skipped or
        // swapped call shifts every later value.
        currentTemperature = parcel.readDouble()
        currentTemperatureUnit = parcel.readString()
        minTemperature = parcel.readDouble()
        minTemperatureUnit = parcel.readString()
        maxTemperature = parcel.readDouble()
        maxTemperatureUnit = parcel.readString()
        windDirectionId = parcel.readString()
        windDeg = parcel.readDouble()
        windDirection = parcel.readString()
        windSpeedId = parcel.readString()
        windMps = parcel.readDouble()
        windBeaufort = parcel.readInt()
        windName = parcel.readString()
        humidity = parcel.readDouble()
        humidityUnit = parcel.readString()
        pressure = parcel.readDouble()
        pressureUnit = parcel.readString()
        fogId = parcel.readString()
        fogPercent = parcel.readDouble()
        cloudinessId = parcel.readString()
        cloudiness = parcel.readDouble()
        lowCloudsId = parcel.readString()
        lowClouds = parcel.readDouble()
        mediumCloudsId = parcel.readString()
        mediumClouds = parcel.readDouble()
        highCloudsId = parcel.readString()
        highClouds = parcel.readDouble()
        precipitation = parcel.readDouble()
        precipitationUnit = parcel.readString()
        symbolId = parcel.readString()
        symbolNumber = parcel.readInt()
        longitude = parcel.readDouble()
        latitude = parcel.readDouble()
        altitude = parcel.readInt()
        dewPoint = parcel.readDouble()
    }

    /**
     * Zero signals that the Parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes dates as Serializable and the rest as primitives and strings. Each nullable numeric
     * field is unwrapped with !!, so a null in any of them throws NullPointerException. The unit
     * and id strings may be null, since writeString accepts null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(dayOfMonth)
        dest.writeInt(weekOfYear)

        dest.writeSerializable(forDate)
        dest.writeSerializable(toDate)

        // The Parcel stores a plain double here, so the reading side always gets a non-null value
        // back.
        dest.writeDouble(currentTemperature!!)
        dest.writeString(currentTemperatureUnit)
        dest.writeDouble(minTemperature)
        dest.writeString(minTemperatureUnit)
        dest.writeDouble(maxTemperature)
        dest.writeString(maxTemperatureUnit)
        dest.writeString(windDirectionId)
        dest.writeDouble(windDeg!!)
        dest.writeString(windDirection)
        dest.writeString(windSpeedId)
        dest.writeDouble(windMps!!)
        dest.writeInt(windBeaufort!!)
        dest.writeString(windName)
        dest.writeDouble(humidity!!)
        dest.writeString(humidityUnit)
        dest.writeDouble(pressure!!)
        dest.writeString(pressureUnit)
        dest.writeString(fogId)
        dest.writeDouble(fogPercent!!)
        dest.writeString(cloudinessId)
        dest.writeDouble(cloudiness!!)
        dest.writeString(lowCloudsId)
        dest.writeDouble(lowClouds!!)
        dest.writeString(mediumCloudsId)
        dest.writeDouble(mediumClouds!!)
        dest.writeString(highCloudsId)
        dest.writeDouble(highClouds!!)
        dest.writeDouble(precipitation!!)
        dest.writeString(precipitationUnit)
        dest.writeString(symbolId)
        dest.writeInt(symbolNumber!!)
        dest.writeDouble(longitude)
        dest.writeDouble(latitude)
        dest.writeInt(altitude!!)
        dest.writeDouble(dewPoint!!)
    }

    private fun readFromParcel(input: Parcel) {
        forDate = Date(input.readLong())
    }

    /**
     * Recomputed on every access by a linear scan of the shared NewApiLocalization list. It
     * returns the first entry whose weatherCode equals symbolId, or null when no entry matches.
     */
    val newApiLocalization: NewApiLocalization? get() {
        for (localization in NewApiLocalization.newApiLocalization) {
            if (localization.weatherCode == symbolId) return localization
        }
        return null
    }

    /**
     * Android looks up CREATOR to rebuild Forecast objects from a Parcel; createFromParcel hands
     * the Parcel to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<Forecast> {
        const val NO_DATA_INT = -1
        const val NO_DATA_DOUBLE = -1.0

        override fun createFromParcel(parcel: Parcel): Forecast {
            return Forecast(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<Forecast?> {
            return arrayOfNulls(size)
        }
    }
}
