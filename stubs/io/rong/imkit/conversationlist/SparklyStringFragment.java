// Stand-in for RongCloud IMKit's ConversationListFragment (not served here), under the name this
// project's IMKit copy gives it: a plain conversation list (the view model SparklyExtensionScrollable,
// rows from SparklyChoice.conversationListConfig()), or, in a screen opened with a
// "ConversationType" (the sub-conversation list), that type's conversations only; a tap goes to the
// app's click listener, else opens the conversation (or, for a gathered row, the sub-conversation list).
package io.rong.imkit.conversationlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.config.SparklyBillingMultiple;
import io.rong.imkit.config.SparklyChoice;
import io.rong.imkit.conversationlist.model.SparklyGary;
import io.rong.imkit.conversationlist.model.SparklyRecycler;
import io.rong.imkit.conversationlist.viewmodel.SparklyExtensionScrollable;
import io.rong.imkit.utils.SparklyBottleBirthday;
import io.rong.imkit.widget.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SparklyStringFragment extends Fragment {
    private final BaseAdapter<Object> adapter = new BaseAdapter<Object>() {
        {
            mProviderManager = SparklyChoice.conversationListConfig().getProviderManager();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        adapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, io.rong.imkit.widget.adapter.ViewHolder holder, int position) {
                if (position >= 0 && position < adapter.getData().size()) {
                    open(view, ListItems.unwrap(adapter.getItem(position)));
                }
            }

            @Override
            public boolean onItemLongClick(View view, io.rong.imkit.widget.adapter.ViewHolder holder, int position) {
                // A long-press does nothing in this stub, whereas the kit first asks the app's
                // listener and otherwise offers a menu to pin or remove the conversation.
                return false;
            }
        });
        return list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SparklyExtensionScrollable viewModel = new ViewModelProvider(this).get(SparklyExtensionScrollable.class);
        String only = requireActivity().getIntent().getStringExtra("ConversationType");
        viewModel.getConversationListLiveData().observe(getViewLifecycleOwner(), items -> {
            List<Object> shown = new ArrayList<>((List<Object>) items);
            if (only != null) {
                shown.removeIf(item -> {
                    SparklyGary row = ListItems.unwrap(item);
                    return row == null || row.mCore == null || !only.equalsIgnoreCase(row.mCore.getConversationType().getName());
                });
            }
            adapter.setDataCollection(shown);
            adapter.notifyDataSetChanged();
        });
        // This stub loads the list once, whereas the kit's list also refreshes on a pull and pages
        // in older conversations as it is scrolled.
        viewModel.getConversationList(false, false);
    }

    private static void open(View view, SparklyGary conversation) {
        if (conversation == null || conversation.mCore == null) {
            return;
        }
        SparklyBillingMultiple listener = SparklyChoice.conversationListConfig().getListener();
        if (listener != null && listener.onConversationClick(view.getContext(), view, conversation)) {
            return;
        }
        if (conversation instanceof SparklyRecycler) {
            SparklyBottleBirthday.routeToSubConversationListActivity(view.getContext(), ((SparklyRecycler) conversation).mGatheredType,
                    conversation.mCore.getConversationTitle());
        } else {
            SparklyBottleBirthday.routeToConversationActivity(view.getContext(), conversation.mCore.getConversationType(),
                    conversation.mCore.getTargetId());
        }
    }
}
