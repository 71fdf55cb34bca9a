/*
 * Shows previously searched places as one headed section of a sectioned RecyclerView, with one row
 * per place showing its city name. When a row whose place has coordinates is tapped, the adapter
 * saves the place as the main location through the SettingsViewModel. If weather notifications are
 * on, it then re-schedules the notification job. Finally it returns the location to the calling
 * activity as a result and closes that activity. The county decides the foreign flag, and an empty
 * county marks the place as foreign.
 */
package talravex.jan.imeteo.free.pocasie.view.adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.WeatherNotificationJobScheduler
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings
import talravex.jan.imeteo.free.pocasie.view.views.CurrentWeatherHeaderViewHolder
import talravex.jan.imeteo.free.pocasie.viewmodel.SettingsViewModel

class LastLocationsSectionAdapter(
    val searchedPlaces: List<Sheet1>,
    val activity: Activity,
    val context: Context,
    val header: String): StatelessSection(SectionParameters.builder()
    .itemResourceId(R.layout.regio_weather_city_item)
    .headerResourceId(R.layout.location_header_layout)
    .build()){


    /**
     * The ViewModel is obtained from the activity's ViewModel store, so it is shared with other
     * users of SettingsViewModel in that activity. It is assigned once in init.
     */
    private lateinit var settingsViewModel: SettingsViewModel


    init{
        settingsViewModel = ViewModelProviders.of(activity as FragmentActivity).get(
            SettingsViewModel::class.java)
    }

    override fun getContentItemsTotal(): Int {
        return searchedPlaces.size
    }


    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as CurrentItemViewHolder
        // Positions past the end of the list get no text and no click listener.
        if (searchedPlaces.size > position){
            val place = searchedPlaces[position]
            viewHolder.cityText.text = place.city
            viewHolder.cityIcon.visibility = View.GONE
            viewHolder.itemView.setOnClickListener {
                context
                // A tap does nothing when the place lacks a latitude or a longitude.
                if (place.lat != null && place.lon != null) {
                    val customLocation = android.location.Location("custom")
                    customLocation.latitude = place.lat!!.toDouble()
                    customLocation.longitude = place.lon!!.toDouble()
                    customLocation.altitude = place.alt!!.toDouble()
                    HelperMethods.getUserPositionState(false, activity)
                    // An empty county sets isForeign to true for both the saved setting and the
                    // result. Apart from that flag, both branches run the same three steps in the
                    // same order, so settings are saved and the job is re-scheduled before the
                    // activity finishes.
                    if (place.county == ""){
                        setNewMainLocation(place, true)
                        // this is needed to change location of the weather notification job as well
                        changeWeatherNotigicationLocation()
                        setLocationAndFinish(customLocation, place.city!!, place.county!!, true)
                    } else {
                        setNewMainLocation(place, false)
                        // this is needed to change location of the weather notification job as well
                        changeWeatherNotigicationLocation()
                        setLocationAndFinish(customLocation, place.city!!, place.county!!, false)
                    }
                }
            }
        }
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return CurrentItemViewHolder(view)
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return CurrentWeatherHeaderViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        val headerHolder: CurrentWeatherHeaderViewHolder = holder as CurrentWeatherHeaderViewHolder
        headerHolder.headerTitle.text = header
    }

    /**
     * The view ids are looked up once per holder, so binding only sets the text and the click
     * listener.
     */
    inner class CurrentItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val cityText: TextView = itemView.findViewById(R.id.regio_weather_city_item_name)
        val cityIcon: ImageView = itemView.findViewById(R.id.regio_weather_city_item_icon)
    }

    /**
     * Puts the place into the result intent under the keys foreign, location, city and county,
     * then sets result code 3 and closes the activity. A caller that started this activity for a
     * result receives these extras.
     */
    private fun setLocationAndFinish(customLocation: android.location.Location, city: String, county: String, isForeign: Boolean){
        val intent = Intent()
        intent.putExtra("foreign", isForeign)
        intent.putExtra("location", customLocation)
        intent.putExtra("city", city)
        intent.putExtra("county", county)
        activity.setResult(3,intent)
        activity.finish()
    }

    /**
     * Saves the clicked place as the new current location in the [Settings] table.
     */
    private fun setNewMainLocation(place: Sheet1, isForeign:Boolean){
        // Every field that is not taken from the place is written with the fixed values listed
        // here. For example, showDarkTheme is false and cityPictureEnabled is true whichever place
        // is chosen.
        settingsViewModel.insert(
            Settings
            (
                            showSetup = false,
                            showDarkTheme = false,
                            locationName = place.city!!,
                            county = place.county!!,
                            locationId = place.idString!!,
                            latitude = place.lat!!.toDouble(),
                            longitude = place.lon!!.toDouble(),
                            altitude = place.alt!!.toDouble(),
                            isForeign = isForeign,
                            isMsDimensionEnabled = true,
                            liveWallpaperEnabled = false,
                            cityPictureEnabled = true


                    )
                )
    }

    @SuppressLint("InvalidPeriodicRequest")
    private fun changeWeatherNotigicationLocation(){
        // Nothing is scheduled when the notification setting read through HelperMethods is off.
        if(HelperMethods.getShowWeatherNotificationsStatus(activity)) {
            val serviceComponent = ComponentName(activity, WeatherNotificationJobScheduler::class.java)
            // JobScheduler replaces any pending job with the same ID, so each tap re-schedules the
            // one notification job and never adds a second one.
            val builder = JobInfo.Builder(Constants.GET_WEATHER_NOTIFICATION_DATA_JOB, serviceComponent)
            builder.setPersisted(true)
            builder.setOverrideDeadline(0)
            // 900000 ms is 15 minutes between runs.
            builder.setPeriodic(900000L)
            val jobScheduler = activity.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            jobScheduler.schedule(builder.build())
        }
    }
}
