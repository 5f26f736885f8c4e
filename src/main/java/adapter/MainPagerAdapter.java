/*
 * Serves a ViewPager2 from a fixed list of fragments: position n shows fragments.get(n), and the
 * page count is the list's size.
 */
package adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/** The main screen's tab pages, one fragment each, in the order given. */
public class MainPagerAdapter extends FragmentStateAdapter {
    /**
     * The caller's list is kept as given, so changes to it change the pages.
     */
    private final List<Fragment> fragments;

    public MainPagerAdapter(@NonNull FragmentActivity activity, List<Fragment> fragments) {
        super(activity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
