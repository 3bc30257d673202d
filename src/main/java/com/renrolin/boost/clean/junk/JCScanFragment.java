/*
 * Shows five per-category size labels during a scan and refreshes them whenever a JunkCategoryBase
 * event arrives. onCreateView binds the labels and takes the category list of the hosting
 * ToucJunkCleanActivity. JunkCleanHandler calls postUpdateEvent after each message it handles,
 * which triggers onEventMainThread to format each category group into its label. The fragment
 * listens only between onResume and onStop.
 */
package com.renrolin.boost.clean.junk;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.common.util.JunkTextFormatter;
import com.renrolin.boost.clean.junk.model.BaseJunk;
import com.renrolin.boost.clean.junk.model.DuplicateMergingGroup;
import com.renrolin.boost.clean.junk.model.JunkCategoryBase;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JCScanFragment extends Fragment {

    static void postUpdateEvent() {
        EventBus.getDefault().post(new JunkCategoryBase());
    }

    private View rootView;

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Index i shows junkData entry i; the view ids give the order as cache, spare APK, residual
     * files, ad files and memory boost cache.
     */
    private TextView[] sizeViews = new TextView[5];

    private ArrayList<BaseJunk> junkData;

    private void bindSizeViews() {
        sizeViews[0] = (TextView) findView(R.id.cache_size);
        sizeViews[1] = (TextView) findView(R.id.spare_apk_size);
        sizeViews[2] = (TextView) findView(R.id.residual_files_size);
        sizeViews[3] = (TextView) findView(R.id.ad_files_size);
        sizeViews[4] = (TextView) findView(R.id.mem_boost_cache_size);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With retain-instance set, this fragment instance and its fields survive when the
        // activity is recreated after a configuration change.
        setRetainInstance(true);
        rootView = inflater.inflate(R.layout.fragment_junk_scan, container, false);
        bindSizeViews();
        // This shares the activity's list itself rather than a copy, so groups the handler adds
        // later appear here.
        junkData = ((ToucJunkCleanActivity) getActivity()).junkCategories;
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JunkCategoryBase base) {
        Log.e("junk==========", "onEventMainThread: ");
        if (junkData == null)
            return;

        for (int i = 0; i < sizeViews.length; i++) {
            final TextView textView = sizeViews[i];

            // Stops at the first category that is missing; with only three categories, for
            // example, just the first three labels update.
            if (junkData.size() <= i)
                return;

            final DuplicateMergingGroup group = (DuplicateMergingGroup) junkData.get(i);

            // textView and group are final per iteration, so each posted Runnable keeps its own
            // label and group pair.
            textView.post(new Runnable() {

                @Override
                public void run() {
                    textView.setText(
                            JunkTextFormatter.format(group, textView.getText().toString(), getActivity())
                    );
                }


            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregistering in onStop rather than onPause keeps the labels updating while the screen is
     * paused but still visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
