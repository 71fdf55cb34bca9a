/*
 * Declares every HTTP endpoint the app calls as one Retrofit interface, even though the endpoints
 * live on different hosts. A method only builds a valid request when it is invoked through a
 * service whose base URL matches its relative path; RetrofitClient builds those services. Each
 * method returns an unexecuted Call, which the caller must execute or enqueue. Methods typed
 * Call<ResponseBody> hand back the raw body for the caller to parse. Methods with a typed result
 * need a service that has a Gson converter.
 */
package talravex.jan.imeteo.free.pocasie.network

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import talravex.jan.imeteo.free.pocasie.model.entities.SendPhotoResponse
import talravex.jan.imeteo.free.pocasie.model.entities.SendPhotosObject
import talravex.jan.imeteo.free.pocasie.model.entities.getplacelocation.FoundPlaces
import talravex.jan.imeteo.free.pocasie.model.entities.lightning.LightningResponse
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.newApiResponse.LocationForecastJsonResponse
import talravex.jan.imeteo.free.pocasie.model.entities.names.NamesResponse
import talravex.jan.imeteo.free.pocasie.model.entities.svkforecast.LongTermForecastResponse
import talravex.jan.imeteo.free.pocasie.model.entities.svkforecast.SvkForecastResponse
import talravex.jan.imeteo.free.pocasie.model.entities.webcams.WebcamsResponse

interface ApiService {
    /**
     * The Content-Type is fixed here. The body object is serialized by the service's converter, so
     * this call only works through a service that has one.
     */
    @Headers("Content-Type: application/json")
    @POST("submit")
    fun sendPhoto(@Body sendPhotosObject: SendPhotosObject): Call<SendPhotoResponse>

    /**
     * Because encoded is false, Retrofit percent-encodes cityPath before inserting it, so any
     * reserved characters in it stay inside a single path segment.
     */
    @GET("current-weather/{cityPath}")
    fun getActWeatherForCity(
        @Path("cityPath", encoded = false) cityPath: String
    ): Call<ResponseBody>

    /**
     * Older forecast variant. It sends the height as msl and returns the raw body for manual
     * parsing.
     */
    @GET("locationforecast/1.9/")
    fun getForecastDataForLocation(
        @Query("lat") lat: Double, @Query("lon") lon: Double, @Query("msl") alt: Int
    ): Call<ResponseBody>

    /**
     * The 2.0 variant sends a fixed User-Agent, names the height parameter altitude and is parsed
     * straight into LocationForecastJsonResponse.
     */
    @Headers("User-Agent: iMeteo")
    @GET("locationforecast/2.0/complete")
    fun getForecastDataForLocationNew(
        @Query("lat") lat: Double, @Query("lon") lon: Double, @Query("altitude") alt: Int
    ): Call<LocationForecastJsonResponse>

    @GET("Lightning/data.json")
    fun getLightnings(): Call<LightningResponse>

    @GET("gtopo30")
    fun getLocationAlt(
        @Query("lat") latitude: Double, @Query("lng") longitude: Double
    ): Call<Double>

    @GET("longtermforecast.json")
    fun getLongtermSvkForecast(): Call<LongTermForecastResponse>

    /**
     * The path values are written in their string form, so lat 48.15, lng 17.1 and radius 50 give
     * nearby=48.15,17.1,50. The query after the ? is fixed and already percent-encoded, and the
     * key is sent per call as a header.
     */
    @GET("webcams/list/nearby={lat},{lng},{radius}/orderby=distance/limit=20?lang=sk&show=webcams%3Aimage%2Clocation")
    fun getNearbyWebcams(
        @Header("X-RapidAPI-Key") apiKey: String,
        @Path("lat") lat: Double,
        @Path("lng") lng: Double,
        @Path("radius") radius: Int
    ): Call<WebcamsResponse>

    @GET("news_structured.xml")
    fun getNews(): Call<ResponseBody>

    /**
     * Every argument is a String sent as given. The format argument has to ask for JSON because
     * the result is converted into a list.
     */
    @GET("search/")
    fun getPlaceLocation( //https://nominatim.openstreetmap.org/search/?q=Bistrička&format=json&addressdetails=1&limit=1
        @Query("q") place: String,
        @Query("format") format: String,
        @Query("addressdetails") addresDetails: String,
        @Query("limit") limit: String,
        @Query("accept-language") language: String
    ): Call<List<FoundPlaces>>

    @GET("forecast.json")
    fun getSvkForecastData(): Call<SvkForecastResponse>

    @GET("today")
    fun getTodayNames(
        @Query("country") coutry: String
    ): Call<NamesResponse>

    @GET("tomorrow")
    fun getTomorrowNames(
        @Query("country") coutry: String
    ): Call<NamesResponse>

    @GET("meteowarning.json")
    fun getWarnings(): Call<ResponseBody>

    /**
     * The list comes back as raw text in the body, and the caller has to split it.
     */
    @GET("data.txt")
    fun iRadarPicturesList(): Call<ResponseBody>
}
