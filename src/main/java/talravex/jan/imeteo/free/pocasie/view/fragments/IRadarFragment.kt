/*
 * Shows a radar web page inside the fragment's layout. The page is loaded into a WebView as soon
 * as the view is created. A view model is obtained once the activity exists, but nothing else in
 * the fragment reads it.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.ViewModelProviders
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.viewmodel.IRadarViewModel

class IRadarFragment : AbsNavDrawCloserFragment() {

    private lateinit var viewModel: IRadarViewModel

    companion object {
        fun newInstance() = IRadarFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.frg_iradar, container, false)

        val webView = rootView.findViewById<WebView>(R.id.iradar_web_view)
        // JavaScript and DOM storage are turned on before loading, so the page's scripts and local
        // storage can run in the WebView.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true

        webView.loadUrl("https://radar.example/")

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(IRadarViewModel::class.java)
    }

}
