/*
 * Shows the news screen as three swipeable tabs labelled latest, popular and main, each backed by
 * its own child fragment. After the host activity is created, the pages are registered with a
 * pager adapter in tab order, the adapter is attached to the ViewPager, and the TabLayout is then
 * linked to that pager so it reads each tab label from the adapter.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import talravex.jan.imeteo.free.pocasie.R

class NewsFragment : AbsNavDrawCloserFragment() {

    companion object {
        fun newInstance() = NewsFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frg_news, container, false)
        return view
    }

    override fun onActivityCreated(savedInstanceState: android.os.Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Uses the child fragment manager so the pages belong to this fragment rather than to the
        // activity.
        val adapter = ViewPagerAdapter(childFragmentManager)
        adapter.addFragment(NewsFragmentLatest.newInstance(), getString(R.string.news_latest))
        adapter.addFragment(NewsFragmentPopular.newInstance(), getString(R.string.news_popular))
        adapter.addFragment(NewsFragmentRelated.newInstance(), getString(R.string.news_main))
        view!!.findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        // Must run after the adapter is set on the line above, because the tabs are built from the
        // adapter's page count and titles.
        view!!.findViewById<TabLayout>(R.id.tabs).setupWithViewPager(view!!.findViewById(R.id.viewpager))
    }

    class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        /**
         * Kept in step with the title list by addFragment, so index i in both lists describes the
         * same page.
         */
        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()

        /**
         * Returns the same stored instance for a position, and a position past the added pages
         * throws.
         */
        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        fun addFragment(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }
    }
}
