/*
 * Hosts a two-tab pager of warning screens. onActivityCreated first runs the internet check on the
 * inflated view, then fetches the activity-scoped WarningsViewModel. It fills a ViewPagerAdapter
 * with the overview page and then the regions page, attaches the adapter to the ViewPager, and
 * links the TabLayout, which builds its tabs from the adapter's titles. The adapter has to be
 * filled and attached before that link, or the tabs come out empty.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.viewmodel.WarningsViewModel

class WarningsFragment : AbsNavDrawCloserFragment() {


    /**
     * Taken from the activity's provider, so fragments of the same activity share this instance
     * and it outlives recreation of this fragment.
     */
    private var viewModel: WarningsViewModel? = null

    companion object {
        fun newInstance(): WarningsFragment {
            return WarningsFragment()
        }
    }

    /**
     * Inflate layout
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frg_warnings, container, false)
    }

    /**
     * Set everything
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        HelperMethods.isInternetAvailable(view!!, activity!!)

        viewModel = ViewModelProviders.of(activity!!).get(WarningsViewModel::class.java)

        // childFragmentManager nests the pages inside this fragment, so they follow its lifecycle.
        val adapter = ViewPagerAdapter(childFragmentManager)
        // Positions follow insertion order: overview is 0, regions is 1.
        adapter.addFragment(WarningsFragmentOverview.newInstance(), getString(R.string.warningsFragment_tab_item_overview))
        adapter.addFragment(WarningsFragmentRegions.newInstance(), getString(R.string.warningsFragment_tab_item_regions))
        view!!.findViewById<ViewPager>(R.id.warningsFrgSingleRegion_viewpager).adapter = adapter
        // setupWithViewPager makes one tab per adapter page, titled by getPageTitle.
        view!!.findViewById<TabLayout>(R.id.tabLayout_frg_warnings).setupWithViewPager(view!!.findViewById(R.id.warningsFrgSingleRegion_viewpager))
    }

    /**
     * ViewPagerAdapter
     */
    class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        /**
         * The two lists run in parallel, with index i holding a page and its title; only
         * addFragment keeps them aligned, by adding to both.
         */
        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()

        /**
         * Returns the pre-built instance for the position; position must be below getCount.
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

        /**
         * Uses the same index as getItem, so titles match pages by insertion order.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }
    }

}
