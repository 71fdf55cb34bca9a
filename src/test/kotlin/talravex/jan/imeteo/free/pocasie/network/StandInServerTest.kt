/*
 * Checks, through Retrofit calls and plain URL reads, that the server reached via the JVM proxy
 * answers the app's endpoints with data shaped by the request and by the current clock. The nested
 * Api interface declares the endpoints, and api() builds a Gson-converting client for one base
 * URL. Before each test, the @Before step waits until the proxy port accepts connections. Each
 * test then compares fields of the parsed responses with its own request arguments or with the
 * current time, and the news test also pins how XmlToJson turns repeated and forced-list elements
 * into JSON arrays.
 */
package talravex.jan.imeteo.free.pocasie.network

import fr.arnaudguyon.xmltojsonlib.XmlToJson
import java.net.Socket
import java.net.URL
import java.util.Calendar
import okhttp3.ResponseBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import talravex.jan.imeteo.free.pocasie.model.entities.getplacelocation.FoundPlaces
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.newApiResponse.LocationForecastJsonResponse
import talravex.jan.imeteo.free.pocasie.model.entities.names.NamesResponse

/**
 * The stand-in server (stubs/server/standin.py, reached through the JVM proxy settings the pom passes) answers
 * the app's URLs from the request and the clock. Until network/ApiService.kt compiles, these calls copy its
 * declarations for the endpoints checked.
 */
@RunWith(RobolectricTestRunner::class)
class StandInServerTest {

    /**
     * Retrofit resolves each relative path against the base URL given to api(), so one interface
     * serves several hosts.
     */
    interface Api {
        @GET("locationforecast/2.0/complete")
        fun forecast(@Query("lat") lat: Double, @Query("lon") lon: Double, @Query("altitude") alt: Int): Call<LocationForecastJsonResponse>

        @GET("today")
        fun todayNames(@Query("country") country: String): Call<NamesResponse>

        @GET("search/")
        fun places(@Query("q") q: String, @Query("format") format: String, @Query("addressdetails") details: String,
                   @Query("limit") limit: String, @Query("accept-language") language: String): Call<List<FoundPlaces>>

        /**
         * The body is a bare number, which Gson reads straight into a Double.
         */
        @GET("gtopo30")
        fun altitude(@Query("lat") lat: Double, @Query("lng") lng: Double): Call<Double>

        @GET("current-weather/{cityPath}")
        fun station(@Path("cityPath") cityPath: String): Call<ResponseBody>

        @GET("news_structured.xml")
        fun news(): Call<ResponseBody>
    }

    /**
     * Builds a new client on every call. Retrofit rejects a base URL that does not end in "/",
     * which is why every base URL below ends in one.
     */
    private fun api(baseUrl: String) =
        Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build().create(Api::class.java)

    @Before
    fun waitForStandIn() {
        // Without the http.proxyPort property, assumeTrue marks each test as skipped rather than
        // failed.
        val port = System.getProperty("http.proxyPort")
        assumeTrue("proxy settings are off", port != null)
        val until = System.currentTimeMillis() + 30_000
        // Polls every 200 ms by opening and closing a TCP connection. Once 30 seconds of refusals
        // have passed, the assertion fails the test.
        while (runCatching { Socket("localhost", port!!.toInt()).close() }.isFailure) {
            assertTrue("no stand-in on port $port", System.currentTimeMillis() < until)
            Thread.sleep(200)
        }
    }

    @Test
    fun forecastIsForTheRequestedPlaceFromTheCurrentHour() {
        // Truncates now to the start of its UTC hour, so 10:42:07 becomes 10:00:00. The first
        // series entry must fall inside that hour or exactly at the next one.
        val hour = System.currentTimeMillis() / 3_600_000 * 3_600_000
        val forecast = api("https://api.met.no/weatherapi/").forecast(48.7363, 19.1462, 362).execute().body()!!
        // The coordinates follow GeoJSON order: longitude, then latitude, then the requested
        // altitude as a double.
        assertEquals(listOf(19.1462, 48.7363, 362.0), forecast.geometry.coordinates)
        assertTrue(forecast.properties.timeseries.first().time.time in hour..hour + 3_600_000)
        // The app's own hourly conversion of the response must yield at least 48 entries.
        assertTrue(forecast.properties.getHoursForecast(forecast.geometry).size >= 48)
    }

    @Test
    fun stationListLeadsToTheStationsCurrentWeather() {
        // Each line of the station list is pipe-separated. Field 1 holds the station's page URL
        // and field 3 its latitude, which the XML must repeat.
        val line = URL("https://stationfeed.example/APPLICATION_DATA/list_v2.txt").readText().lines()
            .first { it.startsWith("Poprad|") }.split("|")
        // Only the part after the fixed prefix is kept, and it fills the {cityPath} segment on the
        // other host.
        val path = line[1].replace("https://www.stationfeed.example/xml/current-weather/", "")
        val xml = api("http://weatherdata.example/xml/").station(path).execute().body()!!.string()
        val response = XmlToJson.Builder(xml).build().toJson()!!.getJSONObject("response")
        assertEquals(line[3], response.getJSONObject("location").getString("lat"))
        val observed = response.getJSONObject("current_observation").getString("observation_epoch").toLong()
        // The observation must be at most 700 seconds old and not in the future.
        assertTrue(System.currentTimeMillis() / 1000 - observed in 0..700)
    }

    @Test
    fun namesPlacesAndAltitudeFollowTheRequest() {
        val names = api("https://api.abalin.net/").todayNames("sk").execute().body()!!
        val today = Calendar.getInstance()
        // The day of the month must match the response exactly.
        assertEquals(today.get(Calendar.DAY_OF_MONTH), names.data.dates.day)
        // Calendar counts months from 0, hence the +1 to match the response's month.
        assertEquals(today.get(Calendar.MONTH) + 1, names.data.dates.month)

        val places = api("https://nominatim.openstreetmap.org/").places("Brno", "jsonv2", "1", "5", "sk-SK").execute().body()!!
        // Exactly one result is accepted, and its address city must equal the query.
        assertEquals(listOf("Brno"), places.map { it.address.city })

        val poprad = api("https://www.geonames.org/").altitude(49.0614, 20.2980).execute().body()!!
        val bratislava = api("https://www.geonames.org/").altitude(48.1486, 17.1077).execute().body()!!
        // Only the order is checked: the Poprad point must report a higher altitude than the
        // Bratislava point.
        assertTrue(poprad > bratislava)
    }

    @Test
    fun newsFeedConvertsWithTheForcedList() {
        val xml = api("http://weatherdata.example/xml_feed/xml/").news().execute().body()!!.string()
        // forceList makes /root/main/news an array even when the feed holds one item. latest/news
        // is read as an array without forcing, which works only when the feed repeats that
        // element.
        val root = JSONObject(XmlToJson.Builder(xml).forceList("/root/main/news").build().toFormattedString()).getJSONObject("root")
        val latest = root.getJSONObject("latest").getJSONArray("news").getJSONObject(0)
        // The newest item must be at most one day old.
        assertTrue(System.currentTimeMillis() / 1000 - latest.getString("date_unix").toLong() in 0..86_400)
        assertTrue(root.getJSONObject("main").getJSONArray("news").length() >= 2)

        // Pins the library's mapping. A single forced element becomes a one-item array, and
        // repeated siblings become an array without forcing. Text goes under "content" beside the
        // attributes, and an empty element becomes an empty string.
        val one = XmlToJson.Builder("<a><b id=\"7\">x</b><c>y</c><c>z</c><d/></a>").forceList("/a/b").build().toJson()!!
        assertEquals("""{"a":{"b":[{"content":"x","id":"7"}],"c":[{"content":"y"},{"content":"z"}],"d":""}}""", one.toString())
    }
}
