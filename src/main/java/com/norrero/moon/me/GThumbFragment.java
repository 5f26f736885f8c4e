/*
 * Holds two child pages in one container and shows one at a time. onViewCreated finds or adds both
 * pages under fixed tags, and setTab selects the matching title and hides the other page. Title
 * taps and KHelp events, delivered on the main thread, both go through setTab, and current keeps
 * the chosen index when this fragment's view is re-created. Both pages get the same scroll
 * listener, which shows the divider while a list is scrolled down.
 */
package com.norrero.moon.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.base.SparklyMediumFragment;
import com.norrero.moon.me.event.KHelp;
import com.sparkly.passionwaves.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The likes tab of the main screen: two pages, the special likes (page 0) and everyone who liked
 * the user (page 1), switched by the tab titles or a KHelp event.
 */
public class GThumbFragment extends SparklyMediumFragment {
    private final Fragment[] pages = new Fragment[2];
    private TextView[] titles;
    private View divider;
    private int current = 0;

    @Override
    protected int getContentView() {
        return R.layout.likes_tab;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so each view lifetime registers once
        // and no event reaches a destroyed view.
        EventBus.getDefault().register(this);
        titles = new TextView[]{view.findViewById(R.id.tv_likes_special), view.findViewById(R.id.tv_likes_all)};
        divider = view.findViewById(R.id.view_likes_divider);
        titles[0].setOnClickListener(v -> setTab(0));
        titles[1].setOnClickListener(v -> setTab(1));
        // under a scrolled list, a line sets the titles apart
        RecyclerView.OnScrollListener scroll = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                divider.setVisibility(recyclerView.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
            }
        };
        // Pages that the child fragment manager restored are found by tag and reused, so they are
        // not added a second time.
        pages[0] = getChildFragmentManager().findFragmentByTag("likes_special");
        pages[1] = getChildFragmentManager().findFragmentByTag("likes_all");
        FragmentTransaction adding = getChildFragmentManager().beginTransaction();
        if (pages[0] == null) {
            pages[0] = new LMuteObservableFragment(scroll);
            adding.add(R.id.fl_likes_pages, pages[0], "likes_special");
        }
        if (pages[1] == null) {
            pages[1] = new LBObserverFragment(scroll);
            adding.add(R.id.fl_likes_pages, pages[1], "likes_all");
        }
        // commitNow adds the pages at once, because setTab's show and hide need them already in
        // the manager.
        adding.commitNow();
        setTab(current);
    }

    /** Shows page 0 (special likes) or 1 (all likes); before the view exists, remembers it. */
    public void setTab(int index) {
        current = index;
        // Before the view exists, or after onDestroyView has cleared titles, only the index is
        // kept for the next onViewCreated.
        if (titles == null || !isAdded()) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // An index other than 0 or 1 selects no title and hides both pages.
        for (int i = 0; i < pages.length; i++) {
            titles[i].setSelected(i == index);
            if (i == index) {
                transaction.show(pages[i]);
            } else {
                transaction.hide(pages[i]);
            }
        }
        // Allows state loss so that a KHelp event arriving after the state was saved does not
        // throw.
        transaction.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPage(KHelp event) {
        setTab(event.getPosition());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        titles = null;
    }
}
