/*
 * Empty view model tied to the application, with no state or behavior.
 */
package talravex.jan.imeteo.free.pocasie.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

class QuickOverviewViewModel(application: Application) : AndroidViewModel(application)
