/*
 * An empty ViewModel with no state or methods of its own.
 */
package talravex.jan.imeteo.free.pocasie.viewmodel

import androidx.lifecycle.ViewModel

class IRadarViewModel : ViewModel() {
}
