/*
 * Shows a prompt about an app that was just installed or removed, then either an ad view or a
 * hand-off to ToucStartActivity. onCreate reads the extras, works out the resume interval, and
 * prepares a start intent naming the finish activity and ad position 8. createDialog then shows
 * the prompt and prefetches ad slot 8. Cancel logs an event and finishes; clean logs an event and
 * then shows the ad dialog when the remote out-show flag is set, or otherwise starts
 * ToucStartActivity and finishes. Any other dismissal goes through onBackPressed, and onDestroy
 * releases slot 8's cache.
 */
package com.renrolin.boost.clean.outer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.ads.internal.bean.LocationInfoBean;
import com.renrolin.boost.ads.internal.service2.AdCacheService;
import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.common.TrackedActivity;
import com.renrolin.boost.clean.common.util.PrefUtil;
import com.renrolin.boost.clean.main.ToucStartActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ToucAppCleanActivity extends TrackedActivity implements View.OnClickListener {
    /**
     * The follow-up launch of ToucStartActivity built in onCreate, used when no ad dialog is
     * shown.
     */
    private Intent mIntent;
    /**
     * A single dialog reused for the install prompt and then for the ad view; it is set to null
     * after a cancel.
     */
    private Dialog mDialog;
    private View dialogView = null;
    private View adDialogView = null;
    private String packageName = null;
    /**
     * "1" means install; any other value, including null, gets the uninstall text.
     */
    private String installflag = null;
    private String appName = null;
    private LinearLayout adContainer;

    /**
     * Interval and timestamps for onResume's throttle. lastShowMillis starts at 0, so the first
     * resume always passes the time check.
     */
    private long nowMillis, intervalMillis;
    private long lastShowMillis;
    /**
     * While true, onResume leaves lastShowMillis unchanged.
     */
    private boolean suppressed;

    private LocationInfoBean locationInfo;

    /**
     * Rounds to the nearest pixel: 290 dp at density 2.75 is 797.5, plus 0.5 gives 798 px.
     */
    public int dpToPx(int dp) {
        // 系统是数据显示密度
        float density = getResources().getDisplayMetrics().density;
        // 公式
        return (int) (dp * density + 0.5f);
    }

    /**
     * Creates the dialog and shows the install prompt, then prefetches ad slot 8 for a possible
     * showAdDialog.
     */
    public void createDialog() {
        mDialog = new Dialog(this, R.style.dialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        showInstallDialog();

        // prefetch ad cache
        AdCacheService.prefetch(8);

    }

    private void showInstallDialog() {
        // inflate
        this.dialogView = LayoutInflater.from(this).inflate(R.layout.diolog_install, null);
        if (this.dialogView != null) {
            // main outlets
            TextView messagetextview = (TextView) this.dialogView.findViewById(R.id.tv_below);
            TextView cancelButton = (TextView) this.dialogView.findViewById(R.id.tv_cancle);
            TextView cleanButton = (TextView) this.dialogView.findViewById(R.id.tv_clean);

            // install not uninstall
            if ("1".equals(this.installflag)) {
                if (this.appName != null) {
                    String temp = getString(R.string.install_name);
                    String total = temp + " " + this.appName + " " + getString(R.string.install_name1);
                    SpannableStringBuilder styleBuilder = new SpannableStringBuilder(total);
                    // The span starts at the end of the prefix and runs length + 1 characters,
                    // covering the space and the name. With a 7-character prefix and the name
                    // "Maps", it colours indexes 7 to 11, which is " Maps".
                    styleBuilder.setSpan(new ForegroundColorSpan(Color.BLUE), temp.length(), temp.length() + this.appName.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    messagetextview.setText(styleBuilder);
                } else {
                    String temp = getString(R.string.install_name);
                    // Without a label, the package name is shown and coloured the same way.
                    String total = temp + " " + this.packageName + " " + getString(R.string.install_name1);
                    SpannableStringBuilder styleBuilder = new SpannableStringBuilder(total);
                    styleBuilder.setSpan(new ForegroundColorSpan(Color.BLUE), temp.length(), temp.length() + this.packageName.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    messagetextview.setText(styleBuilder);
                }
            }
            // uninstall not install
            else {
                // Removal uses the same prefix with the uninstall suffix.
                if (this.appName != null) {
                    String temp = getString(R.string.install_name);
                    String total = temp + " " + this.appName + " " + getString(R.string.uninstall_name1);
                    SpannableStringBuilder styleBuilder = new SpannableStringBuilder(total);
                    styleBuilder.setSpan(new ForegroundColorSpan(Color.BLUE), temp.length(), temp.length() + this.appName.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    messagetextview.setText(styleBuilder);
                } else {
                    String temp = getString(R.string.install_name);
                    String total = temp + " " + this.packageName + " " + getString(R.string.uninstall_name1);
                    SpannableStringBuilder styleBuilder = new SpannableStringBuilder(total);
                    styleBuilder.setSpan(new ForegroundColorSpan(Color.BLUE), temp.length(), temp.length() + 1 + this.packageName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    messagetextview.setText(styleBuilder);
                }
            }

            // listeners
            cancelButton.setOnClickListener(this);
            cleanButton.setOnClickListener(this);

            // 展示现实控件
            this.mDialog.setContentView(this.dialogView);
            this.mDialog.getWindow().setWindowAnimations(R.style.mystyle);
            this.mDialog.show();

            // dialog 主样式
            WindowManager.LayoutParams attributes = this.mDialog.getWindow().getAttributes();
            // The width is fixed at 290 dp and applied after show, once the window exists.
            attributes.width = dpToPx(290);
            this.mDialog.getWindow().setAttributes(attributes);

            // 设置是否可因为外部点击取消(默认为true)
            this.mDialog.setCanceledOnTouchOutside(false);
            // Outside touches cannot close it. Any dismissal other than by its two buttons ends in
            // onBackPressed, which logs a cancel and finishes.
            this.mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Replaces the same dialog's content with the ad layout and a coloured message, then stretches
     * it to the full screen width. AdCacheService places slot 8's ad into the advertisement
     * container. A later dismissal goes to onBackPressed, as with the first prompt.
     */
    private void showAdDialog() {
        // inflate
        this.adDialogView = LayoutInflater.from(this).inflate(R.layout.diolog_install_ad, null);

        // main outlets
        TextView messagetextview = (TextView) this.adDialogView.findViewById(R.id.tv_name);

        // install not uninstall
        if ("1".equals(this.installflag)) {
            if (this.appName != null) {
                String temp = getString(R.string.install_name_clean);
                String total = temp + " " + this.appName + " " + getString(R.string.install_name_clean1);

                SpannableStringBuilder styleBuilder = new SpannableStringBuilder(total);
                // 颜色设置
                styleBuilder.setSpan(new ForegroundColorSpan(Color.BLUE), temp.length(), temp.length() + 1 + this.appName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                messagetextview.setText(styleBuilder);
            } else {
                String temp = getString(R.string.install_name_clean);
                String total = temp + " " + this.packageName + " " + getString(R.string.install_name_clean1);

                SpannableStringBuilder styleBuilder = new SpannableStringBuilder(total);
                // 颜色设置
                styleBuilder.setSpan(new ForegroundColorSpan(Color.BLUE), temp.length(), temp.length() + 1 + this.packageName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                messagetextview.setText(styleBuilder);
            }
        }
        // uninstall not install
        else {
            if (this.appName != null) {
                String temp = getString(R.string.install_name_clean);
                String total = temp + " " + this.appName + " " + getString(R.string.install_name_clean1);

                SpannableStringBuilder styleBuilder = new SpannableStringBuilder(total);
                styleBuilder.setSpan(new ForegroundColorSpan(Color.BLUE), temp.length(), temp.length() + 1 + this.appName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                messagetextview.setText(styleBuilder);
            } else {
                String temp = getString(R.string.install_name_clean);
                String total = temp + " " + this.packageName + " " + getString(R.string.install_name_clean1);
                SpannableStringBuilder styleBuilder = new SpannableStringBuilder(total);
                styleBuilder.setSpan(new ForegroundColorSpan(Color.BLUE), temp.length(), temp.length() + 1 + this.packageName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                messagetextview.setText(styleBuilder);
            }
        }

        onDialogDismissed();

        // 展示
        if (this.adDialogView != null) {
            // show dialog
            this.mDialog.setContentView(this.adDialogView);
            this.mDialog.getWindow().setWindowAnimations(R.style.mystyle);
            this.mDialog.show();

            // dialog attr
            WindowManager.LayoutParams attributes = this.mDialog.getWindow().getAttributes();
            int[] screenSize = PrefUtil.getScreenSizePixels(this);
            attributes.width = screenSize[0]; // only width
            this.mDialog.getWindow().setAttributes(attributes);

            // add view
            this.adContainer = (LinearLayout) this.adDialogView.findViewById(R.id.advertisement);
            AdCacheService.showAdInto(8, this.adContainer);
        }

        this.mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onBackPressed();
            }
        });
    }

    private void onDialogDismissed() {
    }


    // 继续或关闭
    private void continueOrFinish() {
        // The remote flag chooses between showing the ad dialog in this activity and handing off
        // to ToucStartActivity.
        if (AdPreferences.isRemoteOutShow(getApplicationContext())) {
            showAdDialog();
        } else {
            // goto input launch activity
            if (this.mIntent != null) {
                startActivity(this.mIntent);
            }

            // The dialog goes with the activity, without the dismiss listener's cancel.
            this.mDialog.setOnDismissListener(null);
            this.mDialog.dismiss();
            finish();
        }
    }


    /**
     * Does not call super; it logs a cancel event with the country, drops both views and finishes.
     * The dismiss listeners also lead here, so every close that is not a button press is counted
     * as a cancel.
     */
    @Override
    public void onBackPressed() {
        // 退出跟踪
        HashMap<String, String> map = new HashMap<>();
        map.put("country", locationInfo.getCountry());
        map.put("action", "cancle");
        MobclickAgent.onEvent(ToucAppCleanActivity.this, "entry_outclean_activity_count", map);
        this.dialogView = null;
        this.adDialogView = null;
        finish();
    }

    @Override
    public void onClick(View v) {
        // Both buttons log the same event name and are told apart by the action value.
        HashMap<String, String> map = new HashMap<String, String>();
        switch (v.getId()) {
            case R.id.tv_cancle: {
                // umeng map
                map.put("country", locationInfo.getCountry());
                map.put("action", "cancle");
                MobclickAgent.onEvent(ToucAppCleanActivity.this, "entry_outclean_activity_count", map);
                this.dialogView = null;
                // Logged above, so the dismiss listener's cancel (onBackPressed) is not wanted.
                this.mDialog.setOnDismissListener(null);
                this.mDialog.dismiss();

                this.mDialog = null;
                finish();
                break;
            }
            // The dismiss listener stays in place here, so if the ad dialog is shown, its later
            // dismissal still ends in onBackPressed.
            case R.id.tv_clean: {
                // close
                this.dialogView = null;
                // track
                map.put("country", locationInfo.getCountry());
                map.put("action", "clean");
                MobclickAgent.onEvent(ToucAppCleanActivity.this, "entry_outclean_activity_count", map);
                // goto next
                continueOrFinish();

                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_outclean);

        // 国家配置地
        locationInfo = new LocationInfoBean(this);

        // main intent
        Intent intent = getIntent();
        // These extras are set by ToucAppChangeReceiver. When appname is null, the dialogs show
        // the package name instead.
        this.packageName = intent.getStringExtra("packagename");
        this.installflag = intent.getStringExtra("isinstall");
        this.appName = intent.getStringExtra("appname");

        // iterval
        this.intervalMillis = 1 * 60 * 1000L; // 默认1 分钟
        // The preference is in seconds; zero or a negative value keeps the 60 s default, and 30
        // gives 30000 ms. The multiply is done in long, so large values do not overflow int.
        long intervalSeconds = AdPreferences.getAdReqInterval(this, 1);
        if (intervalSeconds > 0) {
            this.intervalMillis = (1000 * intervalSeconds);
        }

        // start intent
        this.mIntent = new Intent(this, ToucStartActivity.class);
        this.mIntent.putExtra("from", "desktop");

        // extra
        this.mIntent.putExtra("to", ToucAppCleanFinishActivity.class.getSimpleName());
        // "to" names the finish activity by its simple class name, and AD_POSITION 8 matches the
        // slot prefetched in createDialog.
        this.mIntent.putExtra("AD_POSITION", 8);

        // The dialog is built last, after every field it reads has been set.
        createDialog();
    }

    @Override
    protected void onDestroy() {
        // Slot 8's cache is released whenever the activity ends, whether by a button or by back.
        super.onDestroy();
        //销毁缓存数据
        AdCacheService.releaseCache(8);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // lastShowMillis advances only when not suppressed and at least intervalMillis has passed.
        // With a 60000 ms interval, a resume 45 s after the last update leaves it unchanged.
        this.nowMillis = System.currentTimeMillis();
        if (!this.suppressed && (this.nowMillis - this.lastShowMillis >= this.intervalMillis)) {
            this.lastShowMillis = this.nowMillis;
        }
    }
}
