/*
 * Shows the turn-off prompt as a standalone activity, using the same layout as the overlay's
 * inline dialog. onCreate reads the "start_from" extra and logs an entry event with country and
 * source, plus a screen view. Choosing disable clears the user lock state, logs a second event,
 * returns result code 2 and finishes. "Not now" finishes without setting a result, so the caller
 * gets the default RESULT_CANCELED.
 */
package com.renrolin.boost.clean.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.ads.internal.bean.LocationInfoBean;
import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.common.TrackedActivity;
import com.renrolin.boost.clean.main.ToucApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ToucLockExitActivity extends TrackedActivity implements View.OnClickListener{
    private static final String TAG = ToucLockExitActivity.class.getSimpleName();
    private TextView tvDisable;
    private LinearLayout llNotNow;

    private TextView titleView;
    private TextView descView;

    private LocationInfoBean locationInfo;
    private String startFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn_off);
        locationInfo = new LocationInfoBean(this);
        // Null when the extra is absent. HashMap accepts a null value, so the events below still
        // carry the key.
        startFrom = getIntent().getStringExtra("start_from");
        initViews();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("country", locationInfo.getCountry());
        map.put("start_from", startFrom);
        MobclickAgent.onEvent(this, "entry_lockclose_activity_count", map);

        Tracker mTracker = ToucApplication.instance.getTracker();
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void initViews() {
        tvDisable = (TextView)findViewById(R.id.tv_disable);
        llNotNow = (LinearLayout)findViewById(R.id.ll_not_now);
        titleView = (TextView)findViewById(R.id.tv_turnoff_title);
        descView = (TextView)findViewById(R.id.tv_turnoff_desc);
        tvDisable.setOnClickListener(this);
        llNotNow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_disable:
                AdPreferences.setUserLockState(ToucLockExitActivity.this, false);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("country", locationInfo.getCountry());
                map.put("start_from", startFrom);
                MobclickAgent.onEvent(this, "entry_lockclose_activity_disable_count", map);
                // Code 2 is what the calling activity receives to learn that the lock screen was
                // turned off.
                setResult(2, new Intent());
                ToucLockExitActivity.this.finish();
                break;
            case R.id.ll_not_now:
                // Finishing without setResult leaves the result at RESULT_CANCELED.
                ToucLockExitActivity.this.finish();
                break;
        }
    }
}
