/*
 * Lists only the news items whose main category is "latest", newest first, with swipe-to-refresh.
 * The adapter is built in onViewCreated around the same newsList object that the observer later
 * clears and refills in place, so notifyDataSetChanged is enough to show new data. A swipe asks
 * the view model to reload, and the next non-null emission stops the refresh spinner.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.model.entities.news.dbentities.News
import talravex.jan.imeteo.free.pocasie.view.adapters.NewsArrayAdapter
import talravex.jan.imeteo.free.pocasie.viewmodel.NewsViewModel

class NewsFragmentLatest : Fragment() {

    private lateinit var  adapter : NewsArrayAdapter
    private lateinit var viewModel: NewsViewModel
    /**
     * Shared by reference with the adapter, so it is changed in place and never reassigned.
     */
    private var newsList: ArrayList<News> = ArrayList()

    companion object {
        fun newInstance() = NewsFragmentLatest()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frg_news_content, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Re-sorts entries kept from an earlier view when the fragment instance survives and its
        // view is recreated.
        if(newsList.size > 1){
            newsList.sortByDescending { it.date?.toLong() }
        }
        adapter = NewsArrayAdapter(newsList, view.context!!)
        view!!.findViewById<RecyclerView>(R.id.news_list).apply {
            layoutManager = LinearLayoutManager(view.context)
            adapter = this@NewsFragmentLatest.adapter
        }
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).apply {
            setOnRefreshListener {
                // viewModel is only assigned in onActivityCreated, which runs after this setup and
                // before the user can swipe.
                viewModel.loadData()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(NewsViewModel::class.java)
        // Tied to the view lifecycle, so the observer is removed when the view is destroyed.
        viewModel!!.allNews.observe(viewLifecycleOwner, androidx.lifecycle.Observer { news ->
            if (news != null) {
                // Keeps the first item for each uid, so uids [1, 1, 2] become [1, 2].
                val clList = news.distinctBy { it.uid }
                newsList.clear()
                for (item in clList) {
                    if (item.mainCategory == "latest") {
                        newsList.add(item)
                    }
                }
                if (newsList.size > 1) {
                    newsList.sortByDescending { it.date?.toLong() }
                }
                view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
            }
            // Runs even for a null emission, which redraws the unchanged list.
            adapter.notifyDataSetChanged()
        })
    }
}
