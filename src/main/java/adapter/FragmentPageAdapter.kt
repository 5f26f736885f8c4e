/*
 * Hands ViewPager2 a list of prebuilt fragments through FragmentStateAdapter, with one page per
 * list entry and page N showing the entry at index N.
 */
package adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.galrafen.you.libs.base.SparklyMediumFragment

class FragmentPageAdapter(fragmentActivity: FragmentActivity, fragmentList: ArrayList<SparklyMediumFragment>) :
    FragmentStateAdapter(fragmentActivity) {
    /**
     * This is the caller's list itself, not a copy, so later changes to it affect the count and
     * pages.
     */
    private val mFragments: List<SparklyMediumFragment> = fragmentList

    override fun getItemCount(): Int {
        return  mFragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return mFragments[position]
    }
}
