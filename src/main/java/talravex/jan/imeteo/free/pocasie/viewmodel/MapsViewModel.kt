package talravex.jan.imeteo.free.pocasie.viewmodel

import androidx.lifecycle.ViewModel

class MapsViewModel : ViewModel() {
}
