/*
 * Plain view model with no state or behavior of its own.
 */
package talravex.jan.imeteo.free.pocasie.viewmodel

import androidx.lifecycle.ViewModel

class SettingsFragmentViewModel : ViewModel()
