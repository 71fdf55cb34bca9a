/*
 * Builds a three-tab pager of warning graphs. onViewCreated fills an adapter with one
 * WarningsGraphFragment per day key, each under a localized title. It then links the TabLayout to
 * the ViewPager so tabs and pages stay in step.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import talravex.jan.imeteo.free.pocasie.R

/**
 * A district's warnings in WarningsGraphActivity: tabs today, tomorrow and the day after, each a
 * WarningsGraphFragment for that day.
 */
class WarningsPagerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frg_warnings_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The child fragment manager keeps the day pages owned by this fragment's lifecycle.
        val adapter = WarningsFragment.ViewPagerAdapter(childFragmentManager)
        // The order of the addFragment calls sets the order of pages and tabs. The keys "today",
        // "tomorrow" and "afterTomorrow" are passed as they stand.
        adapter.addFragment(WarningsGraphFragment.newInstance("today"), getString(R.string.warningsFragment_button_today))
        adapter.addFragment(WarningsGraphFragment.newInstance("tomorrow"), getString(R.string.warningsFragment_button_tommorow))
        adapter.addFragment(WarningsGraphFragment.newInstance("afterTomorrow"), getString(R.string.warningsFragment_button_aftertommorow))
        val pager = view.findViewById<ViewPager>(R.id.warnings_pager_viewpager)
        pager.adapter = adapter
        view.findViewById<TabLayout>(R.id.warnings_pager_tabs).setupWithViewPager(pager)
    }
}
