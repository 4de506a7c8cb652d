package com.allevia.quran.reciters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pages of the reciters screen; fragments and titles are added in pairs so their indexes line up.
 */
class SectionsPagerAdapter(manager: FragmentManager) : FragmentStatePagerAdapter(manager) {
    private val mFragmentList = ArrayList<Fragment>()
    private val mFragmentTitleList = ArrayList<String>()

    /**
     * A page added after the adapter is set needs notifyDataSetChanged, or the pager sees a
     * changed count.
     */
    fun addFragment(fragment: Fragment, title: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }

    override fun getItem(position: Int): Fragment = mFragmentList[position]

    override fun getCount(): Int = mFragmentList.size

    /**
     * Titles line up with fragments only because addFragment adds both together.
     */
    override fun getPageTitle(position: Int): CharSequence = mFragmentTitleList[position]
}
