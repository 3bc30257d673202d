/*
 * Runs a memory boost screen: a background service is asked to scan running processes, the results
 * are listed, and the entries marked for boosting are cleaned. onStart keeps starting
 * ToucCleanLocalService and posting JunkRuleBase until a JunkSourceKind event arrives, then posts
 * JunkPathRule once. BeanHolder events fill collectedProcesses, which is copied into the adapter's
 * runningProcesses in batches, and a ValueCarrier with value 2 sorts the list, adds a clipboard
 * entry and sets scanComplete, which startBoost needs. startBoost then takes either the
 * accessibility path through IconAnimator or an animation path, and both can end in finishBoost,
 * which hands boostedProcesses to ToucBoostFinishActivity and closes this screen.
 */
package com.renrolin.boost.clean.boost;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renrolin.boost.ads.internal.bean.LocationInfoBean;
import com.renrolin.boost.ass.AccessHelper;
import com.renrolin.boost.ass.ActionEvent;
import com.renrolin.boost.ass.IconAnimator;
import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.boost.bean.BoostModes;
import com.renrolin.boost.clean.boost.bean.ProcessItem;
import com.renrolin.boost.clean.common.ToucCleanLocalService;
import com.renrolin.boost.clean.common.TrackedActivity;
import com.renrolin.boost.clean.common.bean.RunningProcessBean;
import com.renrolin.boost.clean.common.events.BeanHolder;
import com.renrolin.boost.clean.common.events.IntPair;
import com.renrolin.boost.clean.common.events.LabeledCounter;
import com.renrolin.boost.clean.common.events.NameHolder;
import com.renrolin.boost.clean.common.events.ProcessListHolder;
import com.renrolin.boost.clean.common.events.ReservedHolder;
import com.renrolin.boost.clean.common.events.TitledItem;
import com.renrolin.boost.clean.common.events.ValueCarrier;
import com.renrolin.boost.clean.common.util.AppWhitelist;
import com.renrolin.boost.clean.common.util.MemoryUtil;
import com.renrolin.boost.clean.common.util.PrefUtil;
import com.renrolin.boost.clean.common.util.ProcessComparator;
import com.renrolin.boost.clean.common.util.SettingsUtil;
import com.renrolin.boost.clean.softwaremanager.SizeFormatter;
import com.renrolin.boost.clean.common.view.MenuAdapter;
import com.renrolin.boost.clean.junk.model.JunkPathRule;
import com.renrolin.boost.clean.junk.model.JunkRuleBase;
import com.renrolin.boost.clean.junk.model.JunkSourceKind;
import com.renrolin.boost.clean.main.MainActivity;
import com.renrolin.boost.clean.main.ToucApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click listener for both title layouts and the boost button, and its own
 * EventBus subscriber for the scan events.
 */
public class ToucBoostActivity
		extends TrackedActivity
		implements android.view.View.OnClickListener
{
    /**
     * Used as the screen name sent to the analytics Tracker in onResume.
     */
    private static final String TAG = ToucBoostActivity.class.getSimpleName();
    /**
     * Built over the runningProcesses instance itself, so clear and addAll on that list show in
     * the ListView after notifyDataSetChanged.
     */
    private ProcessListAdapter processAdapter;
    private TextView boostButton;
    private ListView processList;
    private LayoutInflater inflater;
    private Intent cleanServiceIntent;
    private AppWhitelist appWhitelist;
    private TextView processCountText;
    private TextView loadingText;
    private Drawable defaultIcon;
    private PackageManager packageManager;
    private LocationInfoBean locationInfo;
    private String fromSource;
    private View boostView;
    private RelativeLayout headerWaveLayout;
    private RelativeLayout headerWaveLayout2;
    private TextView memorySizeText;
    public int screenWidth;
    private TextView memorySizeText2;
    private TextView unitText;
    private TextView unitText2;
    private LinearLayout boostCleanLayout;
    private LinearLayout sanFinishLayout;
    private LinearLayout contentLayout;
    private int displayWidth;
    private int displayHeight;
    private ScaleAnimation shrinkAnimation;
    private AlphaAnimation fadeAnimation;
    private RelativeLayout boostViewLayer;
    private Animation rotateAnimation;
    private IconAnimator iconAnimator;
    private LinearLayout titleLayout;
    private LinearLayout titleLayout2;
    private View ramToBeCleanView;
    private View ramToBeCleanView2;
    private MenuAdapter menuAdapter;
    private int fromWarning;
    private SharedPreferences prefs;
    private ToucApplication app;
    /**
     * Entries actually boosted by startBoost, excluding top entries; finishBoost copies them into
     * ToucApplication.boostedList and posts them in a ProcessListHolder.
     */
    ArrayList<RunningProcessBean> boostedProcesses = new ArrayList<>();
    private int counter = 0;
    /**
     * Labels that PrefUtil knows an app label for and does not exclude; when it is non-empty,
     * startBoost takes the accessibility path instead of the plain animation.
     */
    protected ArrayList<String> packagesToClean = new ArrayList<>();
    /**
     * Request code for the accessibility guide dialog; onActivityResult matches on it to resume
     * the boost.
     */
    protected int accessRequestCode = 21;
    /**
     * The list the adapter shows; between batches it lags behind collectedProcesses.
     */
    private ArrayList<RunningProcessBean> runningProcesses = null;
    /**
     * Every distinct scan result, merged by label; copied into runningProcesses at each batch and
     * once more when the scan ends.
     */
    private ArrayList<RunningProcessBean> collectedProcesses = null;
    /**
     * batchCount is checked before it is incremented, so the first copy happens on the 8th new
     * entry and then on every 7th after it: 15th, 22nd and so on.
     */
    private int batchCount = 0;
    private int batchSize = 7;
    /**
     * Set in onDestroy and cleared in onStart; it ends the service handshake loop in the onStart
     * thread.
     */
    private boolean destroyed = false;
    /**
     * Set by the handshake thread once JunkPathRule is posted, and at scan end; it is never
     * cleared here, so a later onStart does not request the scan again.
     */
    private boolean scanFinished = false;
    /**
     * Set only when the scan-end event arrives; startBoost does nothing until then.
     */
    private boolean scanComplete = false;
    /**
     * Written on an EventBus background thread by onEventAsync and polled by the handshake thread;
     * cleared on each onStart.
     */
    private boolean asyncReceived = false;
    private long boostedSize = 0;
    private long boostedBytes = 0L;
    private ProcessItem scanItem = null;
    /**
     * Last value from a ValueCarrier event: 1 empties the list, 2 finalizes the scan.
     */
    private int scanState = 0;
    private Boolean hasResult = false;
    /**
     * needsRefresh and fromRestartNotify together gate removeUnprotectedProcesses; both start
     * false in onCreate.
     */
    private boolean needsRefresh = false;
    private boolean fromRestartNotify = false;
    /**
     * Used RAM as a whole percent, set by computeMemoryPercent in onCreate.
     */
    private int memoryPercent = 0;
    /**
     * Footer stays invisible until the scan-end event makes it visible.
     */
    private View footerView = null;
    private ToucApplication application = null;
    private int fromDeviceInfo = 0;
    /**
     * Read from the intent extra; when true the boost starts by itself 500 ms after the scan ends,
     * and onBoost ignores taps.
     */
    private boolean quickBatteryBoost = false;
    /**
     * Created while the activity is constructed, so its runnables run on the main thread;
     * onDestroy removes every pending one.
     */
    private Handler mainHandler = new Handler();
    /**
     * Posted after each new scan entry; it recomputes size and count from runningProcesses, so the
     * figures change in steps as batches are copied.
     */
    private Runnable refreshRunnable = new Runnable()
    {
        @Override
        public final void run()
        {
            loadingText.setVisibility(View.GONE);
            updateBoostedSize();
            updateProcessCount();
        }
    };

    /**
     * Moves the icon by deltas from (startX, startY) to the screen center less 100 px on each
     * axis, while shrinking and fading it; on a 1080 px wide screen the X delta ends at 440. The
     * icon is removed from boostViewLayer when the animation ends.
     */
    private void animateIcon(final ImageView icon, float startX, float startY)
    {
        TranslateAnimation translateAnimation = new TranslateAnimation(startX, (float) ((this.displayWidth / 2) - 100), startY, (float) ((this.displayHeight / 2) - 100));
        translateAnimation.setFillAfter(true);
        AnimationSet animationSet = new AnimationSet(true);
        // shrinkAnimation and fadeAnimation are fields built in startIconAnimation, so that method
        // must run first; the same two instances go into every icon's set.
        animationSet.addAnimation(this.shrinkAnimation);
        animationSet.addAnimation(this.fadeAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);
        // The duration set on the AnimationSet applies to all three children, so each icon takes
        // 2000 ms whatever its parts were created with.
        animationSet.setDuration(2000);
        animationSet.setInterpolator(new AccelerateInterpolator());
        // Uses a hardware layer while animating when the view is accelerated, otherwise a software
        // layer; the end callback resets it to none.
        if (icon.isHardwareAccelerated()) {
            icon.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            icon.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal is posted to run after the animation callback returns, not inside
                // it.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        icon.setVisibility(View.GONE);
                        icon.setLayerType(View.LAYER_TYPE_NONE, null);
                        boostViewLayer.removeView(icon);
                    }
                });
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        icon.startAnimation(animationSet);
    }

    // Adds the memory of a duplicate entry to the already collected one
    private boolean mergeIntoExisting(RunningProcessBean bean)
    {
		// Linear search by label; only the first match is updated, and its position in the list
		// stays the same.
		for (RunningProcessBean runningProcessBean : collectedProcesses)
        {
            if (!runningProcessBean.label.equals(bean.label)) {
                continue;
            }
            runningProcessBean.setMemory(runningProcessBean.getMemory() + bean.getMemory());
            float memory = runningProcessBean.getMemory();
            // 1048500 sits just under 1 MiB. For 600000 + 600000 = 1200000: 1200000 / 1048576 =
            // 1.144, /0.01 = 114.4, rounded 114, times 0.01 gives about 1.14MB.
            if (memory > 1048500.0) {
                runningProcessBean.setSizeText((float) ((float) Math.round(memory / 1048576.0 / 0.01) * 0.01) + "MB");
            } else {
                // For 600000: 600000 / 1024 = 585.9375, /0.01 = 58593.75, rounded 58594, giving
                // about 585.94KB.
                runningProcessBean.setSizeText((float) ((float) Math.round(memory / 1024.0 / 0.01) * 0.01) + "KB");
            }
            // True tells onEventMainThread(BeanHolder) not to add the bean and not to post a
            // refresh.
            return true;
        }
        return false;
    }

    private void startBoost()
    {
        // Before the scan-end event this is a no-op, whether it comes from a tap or from
        // delayedBoost.
        if (this.scanComplete)
        {
            // Scrolls to the first marked, non-top entry before the list is disabled.
            scrollToFirstChecked();
            // The work is posted to the ListView, so it runs on the UI thread after the scroll is
            // queued.
            Runnable runnable = new Runnable()
            {
                public void runBoost()
                {
                    // The visible range is used to gather the on-screen item views from the
                    // adapter's cache.
                    int firstVisiblePosition = processList.getFirstVisiblePosition();
                    int lastVisiblePosition = processList.getLastVisiblePosition();
                    ArrayList visibleViews = new ArrayList<>();
                    for (int i = 0; i < runningProcesses.size(); i++) {
                        // Only entries with markedForBoost set are boosted. Top entries, from clipboard
                        // text or a NameHolder name, are never added to boostedProcesses; each one
                        // clears the clipboard instead.
                        if (runningProcesses.get(i).markedForBoost) {
                            if (runningProcesses.get(i).top) {
                                removeFromClipboard();
                            } else {
								RunningProcessBean bean = runningProcesses.get(i);
								boostedProcesses.add(bean);
								// Each boosted entry is announced by pid with flag 0; finishBoost
								// later posts the whole list with flag 1.
								EventBus.getDefault().post(new ProcessListHolder(bean.getPid(), 0));
                                // Only labels with a known app label that are not excluded are
                                // queued for the accessibility pass; the rest are still counted as
                                // boosted.
                                if (!TextUtils.isEmpty(PrefUtil.getAppLabel(getApplicationContext(), bean.label)) && !PrefUtil.isExcluded(bean.label)) {
                                    packagesToClean.add(bean.label);
                                }
                                if (i >= firstVisiblePosition && i <= lastVisiblePosition) {
                                    View itemView = processAdapter.getCachedView(i);
                                    if (!visibleViews.contains(itemView)) {
                                        visibleViews.add(itemView);
                                    }
                                }
                            }
                        }
                    }
                    // A non-empty queue needs the accessibility service. If it is off, the guide
                    // dialog is opened and onActivityResult continues the boost.
                    if (packagesToClean.size() > 0) {
                        if (!AccessHelper.isEnabled(getApplicationContext())) {
                            ToucBoostActivity.this.startActivityForResult(new Intent(ToucBoostActivity.this, ToucAccesGuideDialog.class), accessRequestCode);
                        } else {
                            startAccessibilityBoost();
                        }
                    } else {
                        // Animation path: the list and scan-finish views are hidden, and the clean
                        // layout fades from scan_bg to main_color over 3 s while the icons fly in.
                        boostView = findViewById(R.id.boost);
                        boostView.startAnimation(rotateAnimation);
                        sanFinishLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                        boostCleanLayout.setVisibility(View.VISIBLE);
                        int color_scan = Color.parseColor(ToucBoostActivity.this.getString(R.string.main_color));
                        int red_scan = getResources().getColor(R.color.scan_bg);
                        ValueAnimator colorAnimator = ObjectAnimator.ofInt(boostCleanLayout, "backgroundColor", red_scan,
								color_scan);
                        colorAnimator.setDuration(3000);
                        colorAnimator.setEvaluator(new ArgbEvaluator());
                        colorAnimator.start();
                        startIconAnimation();
                        // Two chained 2000 ms delays, so finishBoost runs about 4 s after the
                        // animation starts.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This clears every pending mainHandler post, including icon posts
                                // not yet run. Those are the positions whose i * 300 ms delay is
                                // over 2000 ms, i.e. positions 7 and up.
                                mainHandler.removeCallbacksAndMessages(null);
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishBoost();
                                    }
                                }, 2000);
                            }
                        }, 2000);
                    }
                }

                @Override
                public void run()
                {
                    // The list is disabled so that the checked state cannot change while the boost
                    // runs.
                    processList.setEnabled(false);
                    runBoost();
                }
            };
            this.processList.post(runnable);
        }
    }

    private void updateProcessCount()
    {
        if (this.runningProcesses != null)
        {
            // The count includes the clipboard and name entries, since they sit in the same list.
            this.processCountText.setText("" + this.runningProcesses.size());
        }
    }

    /**
     * Removes every entry that is neither whitelisted nor ignored, posting its pid with flag 0. It
     * uses the iterator's remove so the loop does not fail on modification, then clears
     * needsRefresh.
     */
    private synchronized void removeUnprotectedProcesses()
    {
        if (this.runningProcesses != null && (this.needsRefresh || this.fromRestartNotify))
        {
            Iterator<RunningProcessBean> iterator = this.runningProcesses.iterator();
            while (iterator.hasNext())
            {
                RunningProcessBean runningProcessBean = iterator.next();
                if (!this.appWhitelist.isWhitelisted(runningProcessBean.label) && !this.appWhitelist.isIgnored(runningProcessBean.label)) {
					EventBus.getDefault().post(new ProcessListHolder(runningProcessBean.getPid(), 0));
                    iterator.remove();
                    this.processAdapter.notifyDataSetChanged();
                    try {
                        if (getIntent().hasExtra("fromRestartServiceNotify")) {
                            String stringExtra = getIntent().getStringExtra("auto_pkg");
                            if (!TextUtils.isEmpty(stringExtra) && stringExtra.equals(runningProcessBean.label)) {
                            }
                            this.fromRestartNotify = false;
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            this.needsRefresh = false;
        }
    }

    /**
     * Returns the trimmed clipboard text, or an empty string when the clipboard is missing or has
     * no text, or when reading it throws.
     */
    @SuppressLint({"NewApi"})
    private String getClipboardText()
    {
        String text = "";
        try {
            // Below Honeycomb only android.text.ClipboardManager exists; later versions use the
            // android.content one.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null && clipboardManager.hasText()) {
                    text = String.valueOf(clipboardManager.getText());
                    if (text == null) {
                        text = "";
                    }
                }
            } else {
                android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager == null || !clipboardManager.hasText()) {
                    text = "";
                } else {
                    text = String.valueOf(clipboardManager.getText());
                    if (text == null) {
                        text = "";
                    }
                }
            }
            return text.trim();
        } catch (Exception ignored) {
        }
        return text.trim();
    }

    private void computeMemoryPercent()
    {
        // Example: total 4,000,000 and available 1,000,000 give 3,000,000 / 4,000,000 = 0.75,
        // which rounds to 75. Only the ratio matters, so the units of MemoryUtil cancel out.
        this.memoryPercent = (int) Math.round((float) (MemoryUtil.getTotalMemory() - MemoryUtil.getAvailableMemory(this)) / MemoryUtil.getTotalMemory() * 1.0 * 100.0);
    }

    private void startIconAnimation()
    {
        // Display size is re-read here because randomX, randomY and animateIcon all depend on it.
        this.displayWidth = getResources().getDisplayMetrics().widthPixels;
        this.displayHeight = getResources().getDisplayMetrics().heightPixels;
        // Scales from full size to zero about the icon's center, while alpha falls from 1 to 0.1.
        this.shrinkAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.fadeAnimation = new AlphaAnimation(1.0f, 0.1f);
        boostViewLayer = (RelativeLayout) findViewById(R.id.rl_boostview);
        // Delays are i * 300 ms by adapter position, and positions of non-markedForBoost entries count
        // too. Entries at positions 0, 2 and 5 start at 0, 600 and 1500 ms.
        for (int i = 0; i< processAdapter.getCount(); i++) {
            if (processAdapter.getProcess(i).markedForBoost) {
                // The icon view is created now but only added to the layer when its delayed post
                // runs.
                final ImageView icon = new ImageView(this);
                icon.setImageDrawable(getAppIcon(processAdapter.getProcess(i).label));
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boostViewLayer.addView(icon);
                        animateIcon(icon, (float) randomX(), (float) randomY());
                    }
                }, (long) (i * 300));
            }
        }
    }

    private int randomX()
    {
        // Random.nextInt needs a positive bound, so displayWidth must be set by startIconAnimation
        // first; the result lies in 0 to width − 1.
        return new Random().nextInt(this.displayWidth);
    }

    private int randomY()
    {
        return new Random().nextInt(this.displayHeight);
    }


    /**
     * Falls back to defaultIcon for an empty name, for a package the PackageManager cannot
     * resolve, or for an OutOfMemoryError while loading.
     */
    public Drawable getAppIcon(String packageName)
    {
        if (TextUtils.isEmpty(packageName)) {
            return this.defaultIcon;
        }
        Drawable drawable = null;
        try {
            drawable = this.packageManager.getApplicationIcon(packageName);
        } catch (Exception e) {
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
        }
        if (drawable == null) {
            return this.defaultIcon;
        }
        return drawable;
    }

    public void scrollToFirstChecked() {
        for (int i = 0; i < this.runningProcesses.size(); i++) {
            // Top entries are skipped, since they are not processes and are not boosted as such.
            if (this.runningProcesses.get(i).markedForBoost && !this.runningProcesses.get(i).top) {
                this.processList.setSelection(i);
                return;
            }
        }
    }


    protected void updateSizeText(long size) {

        TextView units = (TextView)ramToBeCleanView.findViewById(R.id.unit);
        // Unit index 2 shows MB and 3 shows GB; every other index, including small sizes, shows
        // KB.
        switch (SizeFormatter.getUnitIndex(size)) {
            case 2:
                units.setText("MB");
                break;
            case 3:
                units.setText("GB");
                break;
            default:
                units.setText("KB");
                break;
        }

        TextView tv = (TextView)ramToBeCleanView.findViewById(R.id.memory_size_text);
        tv.setText(SizeFormatter.formatValue(size));
        // The same value and unit are mirrored into the second size display.
        memorySizeText2.setText(SizeFormatter.formatValue(size));
        unitText2.setText(units.getText());
    }

    /**
     * Queues one icon per marked entry with a delay of i * 300 ms by adapter position, so top
     * entries and unmarked positions also shift the timing.
     */
    protected void startAccessibilityBoost() {
        iconAnimator = new IconAnimator(this, packagesToClean);
        for (int i = 0; i < processAdapter.getCount(); i++) {
            if (processAdapter.getProcess(i).markedForBoost) {
                iconAnimator.addIcon(getAppIcon(processAdapter.getProcess(i).label), i * 300);
            }
        }
        // If IconAnimator reports that it could not start, the boost ends at once through
        // finishBoost.
        if (!iconAnimator.start()) {
            finishBoost();
        }
    }



    public void sortCheckedFirst() {
        Collection<RunningProcessBean> ordered = new ArrayList<RunningProcessBean>();
        // Puts markedForBoost entries first, then the rest, each group in its current order.
        for (RunningProcessBean bean : runningProcesses) {
            if (bean.markedForBoost) {
                ordered.add(bean);
            }
        }

        for (RunningProcessBean bean : runningProcesses) {
            if (!bean.markedForBoost) {
                ordered.add(bean);
            }
        }
        // Reuses the adapter's list object rather than replacing it, so the adapter keeps showing
        // this list.
        runningProcesses.clear();
        runningProcesses.addAll(ordered);
        processAdapter.notifyDataSetChanged();
    }

    /**
     * Sums getMemory over all marked entries, top entries included. A clipboard entry adds its
     * text length, so marked entries of 300 and 200 plus a 12-character clip give 512.
     */
    public void updateBoostedSize() {
        long total = 0;
        boostedSize = 0;
        this.boostedBytes = 0;
        for (RunningProcessBean bean : runningProcesses) {
            if (bean.markedForBoost) {
                total += bean.getMemory();
            }
        }
        this.boostedBytes = total;
        // boostedBytes keeps the exact sum passed to the finish screen. boostedSize is the
        // value shown through updateSizeText.
        this.boostedSize = total;
        // onCreate calls this before any scan data exists, so the display starts at 0 in the KB
        // unit.
        updateSizeText(this.boostedSize);
    }

    public void finishBoost() {
        // The static list is reused across boosts: it is cleared, not appended to, so it only ever
        // holds the latest boost.
        if (ToucApplication.boostedList == null) {
            ToucApplication.boostedList = new ArrayList<RunningProcessBean>();
        } else {
            ToucApplication.boostedList.clear();
        }
        ToucApplication.boostedList.addAll(boostedProcesses);
        ToucApplication.postEvent();
        Locale language = getResources().getConfiguration().locale;
        // The boost counter only grows when counting is enabled and the locale language is not
        // "in".
        if (SettingsUtil.isBoostCountEnabled(this)) {
            if (!language.getLanguage().equals("in")) {
                SettingsUtil.setBoostCount(this, SettingsUtil.getBoostCount(this) + 1);
            }
        }
        SharedPreferences.Editor edit = this.application.getPreferences().edit();
        edit.putLong("lasttime_mem_boost", System.currentTimeMillis());
        // commit writes synchronously, so the timestamp is stored before the finish screen starts.
        edit.commit();
        SharedPreferences c = this.application.getPreferences();
        // Counts finished boosts under show_dialog_number, starting from 0 when the key is absent.
        c.edit().putInt("show_dialog_number", c.getInt("show_dialog_number", 0) + 1).commit();
        Intent intent = new Intent(this, ToucBoostFinishActivity.class);
        intent.putExtra("result_mode", 1);
        // boostResult carries the raw sum, and size carries the same sum formatted by
        // SizeFormatter.
        intent.putExtra("boostResult", this.boostedBytes);
        intent.putExtra("fromDeviceInfo", this.fromDeviceInfo);
        intent.putExtra("fromWarning", this.fromWarning);
        intent.putExtra("size", SizeFormatter.formatSize(this.boostedBytes));
        intent.putExtra("quick_battery_delay_boost", this.quickBatteryBoost);
        intent.putExtra("from", ToucBoostActivity.class.getSimpleName());
        intent.putExtra("isFromStart", getIntent().getBooleanExtra("isFromStart", false));
        // CLEAR_TOP drops any activities above an existing finish screen instance in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Flag 1 marks the final list, after the per-entry posts with flag 0 from startBoost.
        EventBus.getDefault().post(new ProcessListHolder(boostedProcesses, 1));
        finish();
    }

    @SuppressLint({"NewApi"})
    public boolean removeFromClipboard() {
        boolean removed = false;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText("");
            } else {
                ((android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", ""));
            }
            removed = true;
            return true;
        } catch (Exception e) {
            return removed;
        }
    }

    public void delayedBoost() {
        // The 500 ms delay only lets the scan-end updates settle; startBoost still checks
        // scanComplete itself.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startBoost();
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the guide dialog, the boost ends without cleaning if accessibility is still off,
        // and otherwise continues with the accessibility pass.
        if (requestCode == accessRequestCode) {
            if (!AccessHelper.isEnabled(this)) {
                finishBoost();
            } else {
                startAccessibilityBoost();
            }
        } else if (requestCode == 2) {
            EventBus.getDefault().post(new ActionEvent(ActionEvent.ACTION_OPEN_DETAIL));
        }
    }

    @Override
    public void onBackPressed() {
        // When opened from the toolbar, lock or "deskop" sources, back opens MainActivity with
        // from=onback instead of using the default back behavior.
        if ("toolbar".equals(this.fromSource) || "lock".equals(this.fromSource) || "deskop".equals(this.fromSource)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "onback");
            startActivity(intent);
            onReturn(null);
            finish();
            return;
        }
        super.onBackPressed();
        // onReturn posts ReservedHolder and unregisters from EventBus before finishing.
        onReturn(null);
    }

    public void onBoost(View view) {
        // Taps are ignored in quick battery mode, because delayedBoost starts the boost on its
        // own.
        if (!this.quickBatteryBoost) {
            startBoost();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.ll_title:
            case R.id.ll_title2:
                // Same routing as onBackPressed: these sources also open MainActivity before
                // onReturn finishes this screen.
                if ("toolbar".equals(fromSource) || "lock".equals(fromSource) || "deskop".equals(fromSource))
                {
                    Intent intent =new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from", "onback");
                    startActivity(intent);
                    onReturn(view);
                }
                else
                {
                    onReturn(view);
                }
                break;
            case R.id.speedupBoost:
                HashMap<String, String> hashMap =new HashMap<>();
                // Reports the tap to the analytics event with the country from LocationInfoBean.
                hashMap.put("country", locationInfo.getCountry());

                MobclickAgent.onEvent(this, "click_pb_btn_count", hashMap);
                onBoost(view);
                // The button is hidden after any tap, even when onBoost does nothing, and the tap
                // time is stored.
                view.setVisibility(View.GONE);
                PrefUtil.setBoostClickTime(this, System.currentTimeMillis());
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_memory_boost);
        this.fromSource = getIntent().getStringExtra("from");
        // Registered here, and again in onStart only if not already registered, so there is a
        // single registration.
        EventBus.getDefault().register(this);
        this.locationInfo = new LocationInfoBean(this);
        HashMap<String, String> hashMap =new HashMap<>();
        hashMap.put("country",locationInfo.getCountry());
        MobclickAgent.onEvent(this, "entry_pb_activity_count", hashMap);
        this.application = (ToucApplication) getApplication();
        this.fromDeviceInfo = getIntent().getIntExtra("fromDeviceInfo", 0);
        this.fromWarning = getIntent().getIntExtra("fromWarning", 0);
        // Both lists must exist before the adapter is built and before any scan event can arrive.
        this.runningProcesses = new ArrayList<RunningProcessBean>();
        this.collectedProcesses = new ArrayList<RunningProcessBean>();
        if (getIntent() != null) {
            this.quickBatteryBoost = getIntent().getBooleanExtra("quick_battery_delay_boost", false);
        }
        this.needsRefresh = false;
        this.fromRestartNotify = false;
        this.titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        this.titleLayout.setOnClickListener(this);
        this.titleLayout2 = (LinearLayout) findViewById(R.id.ll_title2);
        this.titleLayout2.setOnClickListener(this);
        this.memorySizeText = (TextView) findViewById(R.id.memory_size_text);
        this.memorySizeText2 = (TextView) findViewById(R.id.memory_size_text2);
        this.unitText = (TextView) findViewById(R.id.unit);
        this.unitText2 = (TextView) findViewById(R.id.unit2);
        this.boostCleanLayout = (LinearLayout) findViewById(R.id.boost_clean);
        this.sanFinishLayout = (LinearLayout) findViewById(R.id.san_finish);
        this.contentLayout = (LinearLayout) findViewById(R.id.relativeLayout5);
        this.headerWaveLayout2 = (RelativeLayout) findViewById(R.id.ly_headerWaver);
        this.footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.task_footer_layout, null);
        this.footerView.setVisibility(View.INVISIBLE);
        List<TitledItem> menu = new ArrayList<TitledItem>();
        TitledItem item = new TitledItem();
        item.setTitle(getString(R.string.task_auto_kill_setting));
        menu.add(item);
        item = new TitledItem();
        item.setTitle(getString(R.string.task));
        menu.add(item);
        item = new TitledItem();
        item.setTitle(getString(R.string.create_widget_title));
        menu.add(item);
        this.menuAdapter = new MenuAdapter(this, menu);
        this.boostButton = (TextView) findViewById(R.id.speedupBoost);
        this.boostButton.setClickable(false);
        this.boostButton.setOnClickListener(this);
        this.appWhitelist = new AppWhitelist(this);
        this.loadingText = (TextView) findViewById(R.id.tv_loadingProcessView);
        this.ramToBeCleanView = findViewById(R.id.iv_ramToBeClean);
        ramToBeCleanView2 = findViewById(R.id.iv_ramToBeClean2);
        this.inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Needs ramToBeCleanView and memorySizeText2, which are bound just above; the list is
        // still empty, so this shows zero.
        updateBoostedSize();
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_mem_boost, null);
        this.processCountText = (TextView) headerView.findViewById(R.id.tv_runningProcessCount);
        this.processList = (ListView) findViewById(R.id.swipProcessList);
        this.processAdapter = new ProcessListAdapter(this, this, this.runningProcesses);
        // Header and footer are added before setAdapter, the order older ListView versions
        // require.
        this.processList.addHeaderView(headerView);
        this.processList.addFooterView(this.footerView);
        this.processList.setAdapter(this.processAdapter);

        this.screenWidth = getResources().getDisplayMetrics().widthPixels;

        this.packageManager = this.getPackageManager();

        this.hasResult = false;

        this.cleanServiceIntent = new Intent(this, ToucCleanLocalService.class);
        computeMemoryPercent();
        app = (ToucApplication) getApplication();
        prefs = app.getPreferences();
        // Records when the boost was opened from the toolbar notification.
        if ("toolbar".equals(this.fromSource)) {
            PrefUtil.put(this, "config", "notify_boost_tip_time", System.currentTimeMillis());
        }
        // Same view id as headerWaveLayout2, which the scan-end handler hides.
        this.headerWaveLayout = (RelativeLayout) findViewById(R.id.ly_headerWaver);
        this.rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_scan_f);

        int color = Color.parseColor(getString(R.string.main_color));
        int red = Color.parseColor(getString(R.string.main_red));
        ValueAnimator colorAnimator = ObjectAnimator.ofInt(this.headerWaveLayout, "backgroundColor", color, red);
        colorAnimator.setDuration(2000);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        // One repeat in RESTART mode plays the main_color to main_red fade twice, about 4 s in
        // all.
        colorAnimator.setRepeatCount(1);
        colorAnimator.setRepeatMode(ValueAnimator.RESTART);
        colorAnimator.start();
    }

    @Override
    protected void onDestroy() {
        // destroyed stops the handshake thread, and clearing the handler stops a delayed
        // finishBoost or icon post from running after teardown.
        this.destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (this.runningProcesses != null) {
            this.runningProcesses.clear();
        }
        if (this.collectedProcesses != null) {
            this.collectedProcesses.clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(JunkSourceKind event) {
        this.asyncReceived = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntPair pair) {
        if (!this.scanComplete) {
            int first = pair.first;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NameHolder nameHolder)
    {
        String name = nameHolder.getName();

        // Name entries are added as top entries, so startBoost treats them like the clipboard
        // entry.
        RunningProcessBean bean = new RunningProcessBean();
        bean.top=true;
        bean.summary=name;

        bean.markedForBoost=true;
        bean.sortOrder= BoostModes.MODE_NORMAL;
        // Appended at the end, unlike the clipboard entry, which goes in at position 0.
        this.runningProcesses.add(bean);
        this.processAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LabeledCounter counter) {
        // Only a count of 0 acts: the first entry with a matching label is marked for boosting and
        // later duplicates are left as they are.
        if (counter.count == 0) {
            String label = counter.getLabel();
            for (RunningProcessBean bean : this.runningProcesses) {
                if (bean.label.equals(label)) {
                    bean.markedForBoost = true;
                    break;
                }
            }
            this.processAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BeanHolder holder) {
        // hasResult is set on every scan event, even when the event carries no item.
        this.hasResult = true;
        scanItem = holder.getBean();
        if (this.scanItem != null) {
            RunningProcessBean bean = new RunningProcessBean();
            // A selected scan item becomes an entry with markedForBoost cleared and gray text.
            // Unselected items are marked for boosting.
            if (this.scanItem.isSelected()) {
                bean.markedForBoost = false;
                bean.setTextColor(getResources().getColor(R.color.gray));
            } else {
                bean.markedForBoost = true;
                bean.setTextColor(getResources().getColor(R.color.textgray));
            }
            // Whitelisted scan items get MODE_AGGRESSIVE as their sortOrder, and all others get
            // MODE_NORMAL.
            if (this.scanItem.isWhitelisted()) {
                bean.sortOrder = BoostModes.MODE_AGGRESSIVE;
            } else {
                bean.sortOrder = BoostModes.MODE_NORMAL;
            }
            bean.pid = this.scanItem.getPid();
            // label holds the item's package name, which drives merging, icon lookup, the
            // whitelist and packagesToClean; packageName holds the item's label.
            bean.label = this.scanItem.getPackageName();
            // CPU is rounded to two decimals: 3.14159 / 0.01 = 314.159, which rounds to 314 and
            // becomes 3.14.
            bean.setCpu((float) (Math.round(this.scanItem.getCpu() / 0.01d) * 0.01d));
            bean.setMemory(this.scanItem.getMemory());
            float memory = this.scanItem.getMemory();
            if (memory > 1048500.0) {
                bean.setSizeText((float) ((float) Math.round(memory / 1048576.0 / 0.01) * 0.01) + "MB");
            } else {
                bean.setSizeText((float) ((float) Math.round(memory / 1024.0 / 0.01) * 0.01) + "KB");
            }
            bean.packageName = this.scanItem.getLabel();
            // A merged duplicate only updates the existing entry; only new beans count toward a
            // batch and trigger a refresh.
            if (!mergeIntoExisting(bean)) {
                this.collectedProcesses.add(bean);
                if (this.batchCount == this.batchSize) {
                    this.batchCount = 0;
                    this.runningProcesses.clear();
                    this.runningProcesses.addAll(this.collectedProcesses);
                    this.processAdapter.notifyDataSetChanged();
                }
                this.batchCount++;
                // The refresh runs for every new bean, even though the list itself only changes at
                // batch boundaries.
                this.mainHandler.post(this.refreshRunnable);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ValueCarrier carrier)
    {
        // The second size display takes the current figures from the first one before any list
        // change.
        this.boostButton.setVisibility(View.VISIBLE);

        this.memorySizeText2.setText(memorySizeText.getText().toString());
        this.unitText2.setText(unitText.getText().toString());
        scanState = carrier.getValue();
        // State 1 empties the visible list without touching collectedProcesses.
        if (scanState == 1) {
            this.runningProcesses.clear();
            this.processAdapter.notifyDataSetChanged();
        }
        if (scanState == 2) {
            this.runningProcesses.clear();
            // At scan end the whole collected set is shown, including entries added since the last
            // batch copy.
            this.runningProcesses.addAll(this.collectedProcesses);
            Collections.sort(this.runningProcesses, new ProcessComparator());
            // sortCheckedFirst is a stable partition, so ProcessComparator order is kept inside
            // the markedForBoost group and inside the rest.
            sortCheckedFirst();
            this.scanFinished = true;
            this.scanComplete = true;
            SizeFormatter.formatSize(MemoryUtil.getTotalMemory() - MemoryUtil.getAvailableMemory(this));
            updateBoostedSize();
            updateProcessCount();
            this.headerWaveLayout2.setVisibility(View.GONE);
            this.boostButton.setClickable(true);
            // The clipboard entry is inserted after sorting, at position 0, so it stays on top;
            // its memory is the text length.
            String clipText = getClipboardText();
            if (!TextUtils.isEmpty(clipText)) {
                RunningProcessBean bean = new RunningProcessBean();
                bean.top= true;
                bean.summary=clipText;

                bean.markedForBoost=true;
                bean.sortOrder= BoostModes.MODE_NORMAL;
                bean.setTextColor(getResources().getColor(R.color.textgray));
                bean.setMemory((long) clipText.length());
                this.runningProcesses.add(0,bean);
            }
            this.footerView.setVisibility(View.VISIBLE);
            this.processAdapter.notifyDataSetChanged();
            // In quick battery mode the boost starts on its own once the list is final.
            if (this.quickBatteryBoost) {
                delayedBoost();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Sends a screen view each time the screen resumes.
        Tracker tracker = ToucApplication.instance.getTracker();
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        try
        {
            PackageManager pm = this.getPackageManager();
            ActivityInfo activityInfo = pm.getActivityInfo(this.getComponentName(), 0);
            String label = activityInfo.loadLabel(pm).toString();
            String appName = getResources().getString(R.string.app_name);
            // postEvent and removeUnprotectedProcesses run at least once whatever this check
            // decides; the check adds a second call when the label is empty or equals app_name.
            // Any exception from the lookup is swallowed.
            if (((label == null || "".equals(label)) || appName.equals(label))) {
                String name = activityInfo.name;
                ToucApplication.postEvent();
                removeUnprotectedProcesses();
            }
            ToucApplication.postEvent();
            removeUnprotectedProcesses();
        }catch(Exception e)
        {
        }
    }

    public void onReturn(View view)
    {
        // Posts ReservedHolder before unregistering, so this screen receives no events after it
        // returns.
        EventBus.getDefault().post(new ReservedHolder());
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (fromDeviceInfo == 1) {
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both flags are reset so that each start runs the handshake again; scanFinished still
        // stops a second scan request.
        this.destroyed = false;
        this.asyncReceived = false;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Keeps starting the scan service until it reports back, then requests the scan once
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // Every 200 ms the service is started again and JunkRuleBase is re-posted, until
                // the async event arrives or the activity is destroyed.
                while (!asyncReceived && !destroyed) {
                    SystemClock.sleep(200);
                    startService(new Intent(ToucBoostActivity.this, ToucCleanLocalService.class));
                    EventBus.getDefault().post(new JunkRuleBase());
                }
                // JunkPathRule is requested only if no scan has finished yet and the activity is
                // still alive.
                if (!scanFinished && !destroyed) {
                    scanFinished = true;
                    EventBus.getDefault().post(new JunkPathRule());
                }
            }
        }).start();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
