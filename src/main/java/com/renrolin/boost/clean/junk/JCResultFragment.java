/*
 * Shows scan results as a collapsible grouped list and, when a refresh event arrives, scrolls to
 * the first checked item, disables the list and reports every checked entry on the EventBus.
 * setJunkData has to be called before the view is created, because onCreateView hands junkGroups
 * to JunkResultAdapter. The fragment is registered on the default bus only while resumed. In that
 * window, postRefreshEvent reaches onEventAsync, whose posted Runnable records the fully checked
 * groups and the last clean time, emits one JunkHolder per checked item, and then calls
 * ToucJunkCleanActivity.postCleanResult(false).
 */
package com.renrolin.boost.clean.junk;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.common.util.PrefUtil;
import com.renrolin.boost.clean.junk.model.BaseJunk;
import com.renrolin.boost.clean.junk.model.DuplicateMergingGroup;
import com.renrolin.boost.clean.junk.model.JunkFilterBase;
import com.renrolin.boost.clean.junk.model.JunkHolder;
import com.renrolin.boost.clean.junk.model.JunkItem;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class JCResultFragment extends Fragment {

    /**
     * This array is static, so it outlives the fragment. It starts as five false entries, and
     * onEventAsync replaces it with the adapter's fullyCheckedGroups.
     */
    public static boolean[] cleanedGroups = new boolean[]{
            false, false, false, false, false
    };
    public ArrayList<BaseJunk> junkGroups;
    private String resultTag;
    private ExpandableStickyListHeadersListView listView;
    private JunkResultAdapter adapter;

    public JCResultFragment() {

    }

    /**
     * Converts the first checked item into a flat list position, where length sums the child
     * counts of earlier groups. For example, the third item of the second group, after a first
     * group of 4 items, lands at 4 + 2 = 6. Nothing scrolls if no item is checked, and every group
     * must be a DuplicateMergingGroup or the cast throws.
     */
    public void scrollToFirstSelected() {
        int length = 0;
        for (int i = 0; i < junkGroups.size(); i++) {
            DuplicateMergingGroup group =
                    (DuplicateMergingGroup) junkGroups.get(i);
            for (int j = 0; j < group.allJunks.size(); j++) {
                BaseJunk junk = group.allJunks.get(j);
                JunkItem item = (JunkItem) junk.getData();
                // isItemChecked may return null, which counts as unchecked.
                Boolean checked = adapter.isItemChecked(item);
                if (checked != null && checked.booleanValue()) {
                    listView.setSelection(length + j);
                    return;
                }
            }
            length += group.allJunks.size();
        }
    }

    public void setJunkData(ArrayList<BaseJunk> groups, String tag) {
        this.junkGroups = groups;
        this.resultTag = tag;
    }

    /**
     * Only reaches onEventAsync while this fragment is registered, which is between onResume and
     * onPause.
     */
    public void postRefreshEvent() {
        EventBus.getDefault().post(new JunkFilterBase());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getPackageManager();
        View root = inflater.inflate(R.layout.fragment_junk_scan_result, container, false);

        listView = (ExpandableStickyListHeadersListView) root.findViewById(R.id.list);
        // junkGroups comes from setJunkData and must already be set here.
        adapter = new JunkResultAdapter(getActivity(), junkGroups);

        if (listView != null) {
            listView.setAdapter(adapter);
            listView
                    .setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {

                        @Override
                        public void onHeaderClick(StickyListHeadersListView sl, View header, int itemPosition,
                                                long headerid, boolean currentlySticky) {
                            // A header tap toggles its group: an expanded group collapses and a
                            // collapsed one expands.
                            if (!listView.isHeaderCollapsed(headerid)) {
                                listView.collapse(headerid);
                            } else {
                                listView.expand(headerid);
                            }
                        }
                    });
        }

        return root;
    }

    /**
     * No threadMode is given, so EventBus calls this on whichever thread posted the event, the one
     * that called postRefreshEvent.
     */
    @Subscribe
    public void onEventAsync(JunkFilterBase base) {

        scrollToFirstSelected();
        listView.setEnabled(false);

        // The remaining work goes onto the list's UI message queue, so it runs after the scroll
        // and disable requests above.
        listView.post(new Runnable() {

            @Override
            public void run() {
                // This assigns the adapter's array itself, so later changes the adapter makes to
                // that array also show through cleanedGroups.
                cleanedGroups = adapter.fullyCheckedGroups;
                Activity activity = getActivity();
                // getActivity returns null once the fragment is detached; in that case the clean
                // time is not saved, but collecting still runs.
                if (activity != null) {
                    PrefUtil.setLastCleanTime(
                            activity,
                            System.currentTimeMillis());
                }

                collectSelected();

            }

            private void collectSelected() {

                View transView = null;

                ArrayList<View> transList = new ArrayList<>();

                JunkHolder holder = null;

                for (int i = 0; i < junkGroups.size(); i++) {
                    DuplicateMergingGroup group = (DuplicateMergingGroup) junkGroups
                            .get(i);
                    for (int j = 0; j < group.allJunks.size(); j++) {
                        BaseJunk junk = group.allJunks.get(j);
                        JunkItem item = (JunkItem) junk.getData();
                        Boolean checked = adapter.isItemChecked(item);
                        // Each checked item becomes a level 1 JunkHolder posted on the bus for
                        // other subscribers.
                        if (checked != null && checked.booleanValue()) {
                            holder = new JunkHolder();
                            holder.setLevel(1);
                            holder.setJunk(junk);
                            EventBus.getDefault().post(holder);

                            // transList gathers each distinct row view of a checked item; a view
                            // shared by several items is kept only once.
                            transView = adapter.getViewForJunk(item);
                            if (transView != null
                                    && !transList.contains(transView)) {
                                transList.add(transView);
                            }
                        }
                    }
                }

                // This is posted only after every checked item has been sent.
                notifyCleanResult();

            }

            private void notifyCleanResult() {
                ToucJunkCleanActivity.postCleanResult(false);
            }

        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

}
