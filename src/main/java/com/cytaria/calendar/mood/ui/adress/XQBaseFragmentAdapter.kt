/*
 * Supplies ViewPager2 with pages from a list of fragments. createFragment returns the list entry
 * at a position, and getItemCount returns the list's size. The four-argument constructor also
 * keeps the titles and runs setFragments, which commits a transaction on the given FragmentManager
 * and executes it at once. It then swaps in the new list and refreshes the adapter.
 */
package com.cytaria.calendar.mood.ui.adress

import android.annotation.SuppressLint

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

class XQBaseFragmentAdapter : FragmentStateAdapter {

    private var mTitles: List<String>? = null
    private var fragmentList: List<Fragment> = ArrayList<Fragment>()

    constructor(ac: FragmentActivity, fm: FragmentManager, fragmentList: List<Fragment>) : super(ac) {
        this.fragmentList = fragmentList
    }


    constructor(ac: FragmentActivity, fm: FragmentManager, fragmentList: List<Fragment>, mTitles: List<String>) : super(ac)  {
        this.mTitles = mTitles
        setFragments(fm,fragmentList, mTitles)
    }

     @SuppressLint("CommitTransaction")
    private fun setFragments(fragmentManager: FragmentManager, fragments: List<Fragment>, titles: List<String>) {
         mTitles = titles
         val ft = fragmentManager.beginTransaction()
         // the current list is added before being replaced by the new one
         fragmentList.forEach { ft.add(it, null) }
         ft.commit()
         // Runs the committed transaction right away, so the adds finish before the list is
         // replaced.
         fragmentManager.executePendingTransactions()
        fragmentList = fragments
         notifyDataSetChanged()
     }

    override fun createFragment(position: Int): Fragment {
        // Returns the instance held in the list, so each position always maps to the same fragment
        // object.
        return fragmentList[position]
    }

    override fun getItemCount(): Int {
        return fragmentList.size
    }
}
