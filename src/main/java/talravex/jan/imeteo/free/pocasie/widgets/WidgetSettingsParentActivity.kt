/*
 * Sets up the shared base for widget settings screens. On creation it gets the autocomplete DAO
 * from the app database and, on a background thread, fills the autocomplete table from the bundled
 * localization.json asset when that table is empty. The protected location fields hold the active
 * fused callback and GPS listener, and onDestroy removes updates for whichever of them is
 * non-null.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import java.io.IOException
import java.io.InputStream
import org.jetbrains.anko.doAsync
import talravex.jan.imeteo.free.pocasie.model.dao.AutocompleteDataDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.AutocompleteData

open class WidgetSettingsParentActivity: AppCompatActivity() {
    var autocompleteDataDao: AutocompleteDataDao? = null

    /**
     * The fused callback and the GPS listener that the screen registers, kept and reused by a
     * later request (Android replaces the request), so onDestroy can remove their updates when the
     * screen closes before a fix.
     */
    protected var fusedCallback: LocationCallback? = null
    protected var gpsListener: LocationListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The DAO is fetched only when null, so a DAO already assigned is kept; the background
        // block below depends on it being non-null.
        if (autocompleteDataDao == null) {
            autocompleteDataDao =
                DatabaseImpl.getInstance(applicationContext).autocompleteDataDao()
        }

        doAsync {
            //When autocomplete database is empty -> insert all data
            if (autocompleteDataDao!!.onTimeAutocompleteData.isEmpty()) {
                var autoCompleteResponse: AutocompleteData? = null
                // The whole asset is read in one read call into a buffer sized by available(). On
                // an IOException the result is null, parsing is skipped and the table stays empty,
                // so the next onCreate tries again.
                val jsonAsset: String? = try {
                    val inputStream: InputStream = applicationContext.assets.open("localization.json")
                    val size = inputStream.available()
                    val buffer = ByteArray(size)
                    inputStream.read(buffer)
                    inputStream.close()
                    String(buffer, Charsets.UTF_8)
                } catch (ex: IOException) {
                    ex.printStackTrace()
                    null
                }

                if (jsonAsset != null) {
                    autoCompleteResponse = Gson().fromJson(jsonAsset, AutocompleteData::class.java)
                }

                // A null parse result or a null sheet1 inserts nothing; otherwise each entry is
                // inserted on its own.
                autoCompleteResponse?.sheet1?.forEach { autocomplete ->
                    autocompleteDataDao!!.insert(autocomplete)
                }
            }
        }
    }

    override fun onDestroy() {
        fusedCallback?.let { LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(it) }
        gpsListener?.let { (getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(it) }
        super.onDestroy()
    }
}
