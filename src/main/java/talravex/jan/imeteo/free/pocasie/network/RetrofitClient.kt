/*
 * Holds one Retrofit instance per remote base URL and hands out ApiService implementations bound
 * to them, so a caller picks the host by picking the accessor. All instances are built together
 * when the object is first used, and none of them sets a custom OkHttp client. Each accessor calls
 * create on every invocation, so callers get a new proxy each time rather than a shared one. The
 * instances without a converter factory only support methods that return Call<ResponseBody>.
 */
package talravex.jan.imeteo.free.pocasie.network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    /**
     * There is no converter factory here. Retrofit's built-in converters handle ResponseBody, so
     * getActWeatherForCity, getNews or getWarnings work through this instance, while typed methods
     * throw when invoked.
     */
    private val retrofit = Retrofit.Builder().baseUrl("http://weatherdata.example/xml/").build()
    private val xmlRetrofit = Retrofit.Builder().baseUrl("http://weatherdata.example/xml_feed/xml/").build()
    /**
     * This has the same base URL and converter as jsonRetrofit below, so services from either
     * instance behave the same.
     */
    private val xmlRetrofitWithJsonConverter = Retrofit.Builder().baseUrl("http://weatherdata.example/xml_feed/xml/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()
    private val webcamsRetrofit =
        Retrofit.Builder().baseUrl("https://webcamstravel.p.rapidapi.com/")
            .addConverterFactory(
                GsonConverterFactory.create()
            ).build()
    private val jsonRetrofit = Retrofit.Builder().baseUrl("http://weatherdata.example/xml_feed/xml/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()
    private val jsonbaseretrofit =
        Retrofit.Builder().baseUrl("http://weatherdata.example/APPLICATION_DATA/")
            .addConverterFactory(GsonConverterFactory.create()).build()
    /**
     * Retrofit requires a base URL that ends with a slash. A relative path from ApiService, such
     * as locationforecast/2.0/complete, is appended under weatherapi/.
     */
    private val weatherRetrofit = Retrofit.Builder().baseUrl("https://api.met.no/weatherapi/")
        .addConverterFactory(
            GsonConverterFactory.create()
        ).build()
    private val namesRetrofit = Retrofit.Builder().baseUrl("https://api.abalin.net/")
        .addConverterFactory(
            GsonConverterFactory.create()
        ).build()
    private val findPlaceRetrofit = Retrofit.Builder().baseUrl("https://nominatim.openstreetmap.org/")
        .addConverterFactory(GsonConverterFactory.create()).build()
    private val getIRadarPicturesList = Retrofit.Builder().baseUrl("http://weatherdata.example/iradar_data/")
        .addConverterFactory(GsonConverterFactory.create()).build()
    private val getSateliteImageRetrofit = Retrofit.Builder().baseUrl("http://weatherdata.example/iradar_data/slovakia/")
        .addConverterFactory(GsonConverterFactory.create()).build()
    private val getLocationAltitudeRetrofit = Retrofit.Builder().baseUrl("https://www.geonames.org/")
        .addConverterFactory(GsonConverterFactory.create()).build()
    /**
     * The relative path submit resolves against this base and gives v1/photo/submit. Without the
     * trailing slash it would replace the photo segment instead.
     */
    private val sendPhotoRetrofit = Retrofit.Builder().baseUrl("https://www.api.photoshare.example/v1/photo/")
        .addConverterFactory(GsonConverterFactory.create()).build()

    /**
     * Only the raw-body methods are usable on this service, because its Retrofit instance has no
     * converter.
     */
    fun getApiService(): ApiService {
        return retrofit.create(ApiService::class.java)
    }

    fun getXmlApiService(): ApiService {
        return xmlRetrofit.create(ApiService::class.java)
    }

    fun getXmlApiServiceWithJsonConverter(): ApiService {
        return xmlRetrofitWithJsonConverter.create(ApiService::class.java)
    }

    fun getWebcamService(): ApiService {
        return webcamsRetrofit.create(ApiService::class.java)
    }

    fun getJsonApiService(): ApiService {
        return jsonRetrofit.create(ApiService::class.java)
    }

    fun getJsonBaseapiService(): ApiService {
        return jsonbaseretrofit.create(ApiService::class.java)
    }

    fun getWeatherService(): ApiService {
        return weatherRetrofit.create(ApiService::class.java)
    }

    fun getNamesService(): ApiService {
        return namesRetrofit.create(ApiService::class.java)
    }

    fun getFindPlaceService(): ApiService {
        return findPlaceRetrofit.create(ApiService::class.java)
    }

    fun getGetSateliteService(): ApiService {
        return getSateliteImageRetrofit.create(ApiService::class.java)
    }

    fun getGetAltitudeService(): ApiService {
        return getLocationAltitudeRetrofit.create(ApiService::class.java)
    }

    fun getSendPhotoService(): ApiService {
        return sendPhotoRetrofit.create(ApiService::class.java)
    }

    /**
     * This instance has a Gson converter, but iRadarPicturesList returns ResponseBody, which
     * Retrofit converts on its own.
     */
    fun getGetIRadarList(): ApiService {
        return getIRadarPicturesList.create(ApiService::class.java)
    }

    // Most callers read the accessors above as properties.
    val apiService: ApiService @JvmName("apiService") get() = getApiService()
    val xmlApiService: ApiService @JvmName("xmlApiService") get() = getXmlApiService()
    val webcamService: ApiService @JvmName("webcamService") get() = getWebcamService()
    val jsonBaseapiService: ApiService @JvmName("jsonBaseapiService") get() = getJsonBaseapiService()
    val weatherService: ApiService @JvmName("weatherService") get() = getWeatherService()
    val namesService: ApiService @JvmName("namesService") get() = getNamesService()
    val getAltitudeService: ApiService @JvmName("altitudeService") get() = getGetAltitudeService()
    val sendPhotoService: ApiService @JvmName("sendPhotoService") get() = getSendPhotoService()
    val getIRadarList: ApiService @JvmName("iRadarList") get() = getGetIRadarList()
}
