/*
 * Runs the junk scan screen: onCreate either reuses recent clean flags or starts a full scan, and
 * startScan starts a thread that keeps restarting ToucCleanLocalService and posting scan requests
 * every 200 ms until both ready flags are set. Scan progress comes back as EventBus events, whose
 * handlers turn found items and labels into numbered uiHandler messages and set five static done
 * flags. Message 6 goes out once all flags are set or when the 15 s timeout fires. showResult
 * hands the five category groups to a JCResultFragment, reorders the cache group and caches the
 * list in the application, and ActivityTarget events move on to the finish or cleaning screen.
 */
package com.renrolin.boost.clean.junk;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renrolin.boost.ads.internal.loader.AdUtils;
import com.renrolin.boost.ads.internal.bean.LocationInfoBean;
import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.common.PowerAccessibilityService;
import com.renrolin.boost.clean.common.ToucCleanLocalService;
import com.renrolin.boost.clean.common.TrackedActivity;
import com.renrolin.boost.clean.common.bean.RunningProcessBean;
import com.renrolin.boost.clean.common.events.BeanHolder;
import com.renrolin.boost.clean.common.events.IntHolder;
import com.renrolin.boost.clean.common.events.JunkItemHolder;
import com.renrolin.boost.clean.common.events.LabelHolder;
import com.renrolin.boost.clean.common.util.AppWhitelist;
import com.renrolin.boost.clean.common.util.JunkCleanState;
import com.renrolin.boost.clean.common.util.JunkTextFormatter;
import com.renrolin.boost.clean.common.util.PrefUtil;
import com.renrolin.boost.clean.junk.model.BaseJunk;
import com.renrolin.boost.clean.junk.model.DuplicateMergingGroup;
import com.renrolin.boost.clean.junk.model.JunkCategoryBase;
import com.renrolin.boost.clean.junk.model.JunkCallback;
import com.renrolin.boost.clean.junk.model.JunkFolderEntry;
import com.renrolin.boost.clean.junk.model.JunkItem;
import com.renrolin.boost.clean.junk.model.JunkPathRule;
import com.renrolin.boost.clean.junk.model.JunkRuleBase;
import com.renrolin.boost.clean.junk.model.JunkScanTask;
import com.renrolin.boost.clean.junk.model.JunkSearchResult;
import com.renrolin.boost.clean.junk.model.JunkSizeHolder;
import com.renrolin.boost.clean.junk.model.JunkSortOrder;
import com.renrolin.boost.clean.junk.model.JunkSourceKind;
import com.renrolin.boost.clean.junk.model.JunkStats;
import com.renrolin.boost.clean.junk.model.JunkSubItem;
import com.renrolin.boost.clean.main.MainActivity;
import com.renrolin.boost.clean.main.ToucApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as click listener for the title bar and both clean buttons, which bindViews wires up.
 */
public class ToucJunkCleanActivity extends TrackedActivity implements View.OnClickListener {
    /**
     * The five done flags are static, so they are shared with the scan thread and outlive the
     * instance; startScan sets or clears them and the IntHolder handler sets each one as its part
     * reports in.
     */
    public static boolean clipboardDone;
    public static boolean cacheDone;
    public static boolean residualDone;
    public static boolean apkDone;
    public static List<String> uncheckedCacheLabels = new ArrayList();
    public static List<String> uncheckedResidualLabels = new ArrayList();
    public static boolean adDone;
    /**
     * Set from the isFromStart extra in onCreate and read by the static postCleanResult, which has
     * no instance to ask.
     */
    private static boolean isFromStart;
    private static final String className = ToucJunkCleanActivity.class.getSimpleName();
    public static List<String> uncheckedAdLabels = new ArrayList();

    /**
     * Both colors are resolved when the class loads, through the application context, so
     * ToucApplication.getAppContext must already return a context by then.
     */
    private static final int mainColor = Color.parseColor(ToucApplication.getAppContext().getString(R.string.main_color));
    private static final int scanBgColor = ToucApplication.getAppContext().getResources().getColor(R.color.scan_bg);
    private ToucApplication app;
    /**
     * Messages sent here carry: 1 a Long size, 5 a label, 7 a JunkItem from a bean or the
     * clipboard, 6 nothing (from sendFinishMessage), and 2, 3, 4, 8, 12 or 16 a scanned item
     * chosen by its type.
     */
    private JunkCleanHandler uiHandler;
    private NoOpReceiver scanReceiver;
    /**
     * When true, showResult clears the application's cached result instead of storing this one.
     */
    private boolean skipResult;
    private int deviceInfoFrom;
    private int warningFrom;
    private int toMain;
    /**
     * resultReady and countReady are set by the JunkSortOrder and JunkSourceKind handlers; the
     * scan thread keeps polling until both are true.
     */
    private boolean resultReady;
    private boolean countReady;
    /**
     * Set in onDestroy; the scan thread checks it on each pass and exits.
     */
    private boolean stopped;
    private boolean stopEvents;
    private TextView junkSizeText;
    private TextView unitText;
    /**
     * Set once any JunkItemHolder event arrives, even while stopEvents is set.
     */
    private Boolean hasItems;
    private String fromSource;
    /**
     * Holds the path list of the last type 2 junk item seen.
     */
    private List pathList;
    /**
     * interrupted gates the BeanHolder handler; itemsFound records that such an event was taken.
     */
    private Boolean interrupted = new Boolean(false);
    private Boolean itemsFound = new Boolean(false);
    private LocationInfoBean locationInfo;
    /**
     * Size views indexed like junkCategories: 0 cache, 1 apk, 2 residual, 3 ad, 4 memory boost;
     * the JunkCategoryBase handler relies on this pairing.
     */
    private TextView[] categoryTexts = new TextView[5];
    /**
     * Filled by buildJunkCategories, handed to the result fragment and stored in the application
     * by showResult.
     */
    ArrayList<BaseJunk> junkCategories = new ArrayList();

    private ValueAnimator backgroundAnimator;
    /**
     * Raw byte count that updateSizeText scales into the size and unit views.
     */
    public long junkSize;
    private LinearLayout scanLayout;
    private RelativeLayout scanSizeLayout;
    /**
     * Package-private so ResultBoxHider can hide it.
     */
    LinearLayout resultBox;
    private LinearLayout titleLayout;
    private LinearLayout scanResultLayout;
    private View scanResultDivider;
    private JCResultFragment resultFragment;
    /**
     * Supplies the storage roots that isInstalledAppData searches.
     */
    private AppWhitelist storagePaths;
    private boolean fromCache=false;
    private View clearButton;

    /**
     * Wraps a running process as a selectable sub item: the bean's cacheSize becomes the size, its
     * packageName the label and its label the path.
     */
    public static JunkSubItem createProcessJunk(RunningProcessBean paramRunningProcessBean) {
        JunkSubItem localJunkSubItem = new JunkSubItem();
        localJunkSubItem.selectable = true;
        localJunkSubItem.size = paramRunningProcessBean.cacheSize;
        localJunkSubItem.label = paramRunningProcessBean.packageName;
        localJunkSubItem.path = paramRunningProcessBean.label;
        return localJunkSubItem;
    }

	/**
	 * Fades the root view's background from mainColor to scanBgColor once over duration ms;
	 * bindViews calls it with 5000. A clone of the animator is kept in backgroundAnimator.
	 */
	private void animateBackground(int startColor, int endColor, long duration) {
        ValueAnimator animator = ObjectAnimator.ofInt(findViewById(R.id.root), "backgroundColor", mainColor, scanBgColor);
        animator.setDuration(duration);
        // Without ArgbEvaluator the packed color ints would be interpolated as plain numbers and
        // pass through unrelated colors.
        animator.setEvaluator(new ArgbEvaluator());
        animator.setRepeatCount(0);
        animator.setRepeatMode(ValueAnimator.INFINITE);
        animator.start();
        backgroundAnimator = animator.clone();
    }

    /**
     * The target activity is always ToucCleanFinishActivity. The flag becomes
     * ActivityTarget.isJustCleaned, which picks the branch in onEventMainThread(ActivityTarget).
     */
    public static void postCleanResult(boolean justCleaned) {
        EventBus.getDefault().post(new ActivityTarget(ToucCleanFinishActivity.class, justCleaned, isFromStart));
    }

    /**
     * Index 0 is cache, 1 apk, 2 residual, 3 ad and 4 clipboard; a true entry marks that part as
     * already done, so it no longer holds back the finish message. Null clears all five for a full
     * scan. A non-null array needs at least five entries. Example: {true, true, false, true, true}
     * leaves only residualDone false.
     */
    private void startScan(final boolean[] doneFlags) {
        if (doneFlags != null) {
            if (doneFlags[0]) {
                cacheDone = true;
            } else {
                cacheDone = false;
            }

            if (doneFlags[1]) {
                apkDone = true;
            } else {
                apkDone = false;
            }

            if (doneFlags[2]) {
                residualDone = true;
            } else {
                residualDone = false;
            }

            if (doneFlags[3]) {
                adDone = true;
            } else {
                adDone = false;
            }

            if (doneFlags[4]) {
                clipboardDone = true;
            } else {
                clipboardDone = false;
            }

        } else {
            clipboardDone = false;
            cacheDone = false;
            residualDone = false;
            apkDone = false;
            adDone = false;
        }

        // Drops any cached result in the application so a fresh one is built; showResult stores it
        // again later.
        app.setProcessList(null);
        app.setLaunchTime(0);
        JunkCleanState.resultCached = false;

        // Each pass that finds the scan not ready sleeps 200 ms, restarts ToucCleanLocalService
        // and reposts JunkScanTask and JunkRuleBase, so the requests repeat until the
        // JunkSortOrder and JunkSourceKind handlers set both ready flags. Then it posts
        // JunkFolderEntry, plus JunkPathRule while the clipboard part is still pending, and ends.
        // onDestroy's stopped flag also ends it.
        new Thread(new Runnable() {
            public void run() {
                while (true) {
                    if ((resultReady) && (countReady)) {
                        EventBus.getDefault().post(new JunkFolderEntry());
                        if (!clipboardDone)
                            EventBus.getDefault().post(new JunkPathRule());
                        return;
                    }

                    if (stopped) {
                        return;
                    }

                    SystemClock.sleep(200L);
                    startService(new Intent(ToucJunkCleanActivity.this, ToucCleanLocalService.class));
                    EventBus.getDefault().post(new JunkScanTask());
                    EventBus.getDefault().post(new JunkRuleBase());
                }
            }
        }).start();

        // Timeout: 15 s after the scan starts, JunkSearchResult is posted and message 6 sent
        // whether or not every part has reported, so message 6 can come from here as well as from
        // the IntHolder handler.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new JunkSearchResult());
                sendFinishMessage();
            }

        }, 15000);
    }

    /**
     * Returns true when path lies under root/Android/data/pkg on any storage root and pkg is a key
     * of the application's process map. Example: root /sdcard and path
     * /sdcard/Android/data/com.a/cache give prefix /sdcard/Android/data/ and package com.a. A path
     * no longer than the prefix is skipped, and an exception stops the search, returning what was
     * found so far.
     */
    private boolean isInstalledAppData(String path) {
        boolean result = false;
        try {

            for (String root : storagePaths.getPaths()) {
                String prefix = root + "/Android/data/";

                if (path.startsWith(prefix) && (path.length() > prefix.length())) {
                    String packageName = path.substring(prefix.length());
                    // Keeps only the first segment after the prefix; with no slash the rest is
                    // taken whole.
                    if (packageName.indexOf("/") != -1) {
                        packageName = packageName.substring(0, packageName.indexOf("/"));
                    }
                    if (app.getProcessMap().containsKey(packageName))
                        result = true;
                }

            }

        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Static, so a size can be reported without an instance; the JunkSizeHolder handler below
     * formats it.
     */
    public static void postSizeEvent(long size) {
        EventBus.getDefault().post(new JunkSizeHolder(size));
    }

    /**
     * Needs setContentView to have run, since every lookup goes through findViewById; it also
     * starts the 5 s background fade.
     */
    private void bindViews() {
        resultBox = (LinearLayout) findViewById(R.id.jc_result_box);

        findViewById(R.id.junk_clear_bottom_button).setOnClickListener(this);
        findViewById(R.id.ll_title).setOnClickListener(this);
        findViewById(R.id.ll_clean_bottom).setOnClickListener(this);

        junkSizeText = ((TextView) findViewById(R.id.junk_size_text));
        unitText = ((TextView) findViewById(R.id.unit));
        animateBackground(mainColor, scanBgColor, 5000);
        categoryTexts[0] = ((TextView) findViewById(R.id.cache_size));
        categoryTexts[1] = ((TextView) findViewById(R.id.spare_apk_size));
        categoryTexts[2] = ((TextView) findViewById(R.id.residual_files_size));
        categoryTexts[3] = ((TextView) findViewById(R.id.ad_files_size));
        categoryTexts[4] = ((TextView) findViewById(R.id.mem_boost_cache_size));
      
        scanLayout = (LinearLayout) findViewById(R.id.ll_junk_clean_scan);
        scanSizeLayout = (RelativeLayout) findViewById(R.id.rl_junkscan_size);
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        scanResultLayout = (LinearLayout) findViewById(R.id.ll_junk_clean_scanresult);
        scanResultDivider = findViewById(R.id.junk_scan_result_divi);
    }

    /**
     * Builds the five groups in a fixed order: cache, apk, residual, ad, memory. Index 0 is
     * regrouped in showResult, and the indices pair with categoryTexts. Each group starts checked
     * with a zero size and its title as titleResId. Only the memory group is detached.
     */
    private void buildJunkCategories() {
        // Cleared first, so a repeat call still yields exactly five groups.
        this.junkCategories.clear();
        long cacheAge = System.currentTimeMillis() - this.app.getLaunchTime();
        CleanFlags.enableOne = false;
        DuplicateMergingGroup junkCleanGroup = new DuplicateMergingGroup();
        JunkStats junkStats = new JunkStats();
        junkStats.titleResId = R.string.cache_junk;
        junkStats.totalSize = 0;
        junkCleanGroup.setData(junkStats);
        junkCleanGroup.setChecked(true);
        junkCleanGroup.attach();
        this.junkCategories.add(junkCleanGroup);

        DuplicateMergingGroup apkCleanGroup = new DuplicateMergingGroup();
        junkStats = new JunkStats();
        junkStats.titleResId = R.string.obsolete_apks;
        junkStats.totalSize = 0;
        apkCleanGroup.setData(junkStats);
        apkCleanGroup.setChecked(true);
        apkCleanGroup.attach();
        this.junkCategories.add(apkCleanGroup);

        DuplicateMergingGroup residualCleanGroup = new DuplicateMergingGroup();
        junkStats = new JunkStats();
        junkStats.titleResId = R.string.redisual_junk_files;
        junkStats.totalSize = 0;
        residualCleanGroup.setData(junkStats);
        residualCleanGroup.setChecked(true);
        residualCleanGroup.attach();
        this.junkCategories.add(residualCleanGroup);

        DuplicateMergingGroup adCleanGroup = new DuplicateMergingGroup();
        junkStats = new JunkStats();
        junkStats.titleResId = R.string.ad_cache;
        junkStats.totalSize = 0;
        adCleanGroup.setData(junkStats);
        adCleanGroup.setChecked(true);
        adCleanGroup.attach();
        this.junkCategories.add(adCleanGroup);

        DuplicateMergingGroup memoryCleanGroup = new DuplicateMergingGroup();
        junkStats = new JunkStats();
        junkStats.titleResId = R.string.memory_boost;
        junkStats.totalSize = 0;
        memoryCleanGroup.setData(junkStats);
        memoryCleanGroup.setChecked(true);
        memoryCleanGroup.detach();
        this.junkCategories.add(memoryCleanGroup);
    }

    /**
     * Callers are the 15 s timeout and each IntHolder case that finds all five done flags true, so
     * uiHandler can receive message 6 more than once.
     */
    private void sendFinishMessage() {
        uiHandler.sendEmptyMessage(6);
    }

    /**
     * Returns the trimmed clipboard text, or an empty string when there is no clipboard, no text
     * or any exception. Before Honeycomb only android.text.ClipboardManager exists, so the class
     * is picked by SDK level.
     */
    private String readClipboardText() {
        String str = "";
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager localClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if ((localClipboardManager != null) && (localClipboardManager.hasText())) {
                    str = String.valueOf(localClipboardManager.getText());
                    if (str == null) {
                        str = "";
                    }
                }
                str = str.trim();
                return str;
            }
            android.content.ClipboardManager localClipboardManager = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if ((localClipboardManager != null) && (localClipboardManager.hasText())) {
                str = String.valueOf(localClipboardManager.getText());
                if (str == null) {
                    str = "";
                }
            }
            str = str.trim();
        } catch (Exception localException) {
            str = "";
        }

        return str;
    }

    /**
     * Runs once: after the box is visible the guard skips everything. The box height fills what is
     * left below the status bar, title and size header, e.g. 1920 - 72 - 120 - 400 = 1328 px;
     * these heights come from the laid-out views and read 0 before layout.
     */
    private void showResultPanel() {
        if (resultBox.getVisibility() != View.VISIBLE) {
            DisplayMetrics localDisplayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
            int height = localDisplayMetrics.heightPixels - AdUtils.getStatusBarHeight(this) - titleLayout.getHeight() - scanSizeLayout.getHeight();
            android.widget.LinearLayout.LayoutParams localLayoutParams = (android.widget.LinearLayout.LayoutParams) resultBox.getLayoutParams();
            localLayoutParams.height = height;
            resultBox.setVisibility(View.VISIBLE);
            resultBox.setLayoutParams(localLayoutParams);
            scanLayout.setVisibility(View.GONE);

            // View.setBackground exists only from Jelly Bean (API 16); older devices take the
            // resource id instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                scanSizeLayout.setBackground(getResources().getDrawable(R.drawable.junk_scan_result));
                findViewById(R.id.root).setBackground(getResources().getDrawable(R.drawable.clean_bg));
            } else {
                scanSizeLayout.setBackgroundResource(R.drawable.junk_scan_result);
                findViewById(R.id.root).setBackgroundResource(R.drawable.clean_bg);
            }

            junkSizeText.setTextColor(getResources().getColor(R.color.junk_size));
            unitText.setTextColor(getResources().getColor(R.color.junk_size_unit));
            scanResultDivider.setVisibility(View.VISIBLE);

            animateResultSlide(1f, -5.0f);
        }
    }

    /**
     * Builds the result screen from junkCategories: shows the clear button, posts JunkCallback,
     * attaches a new JCResultFragment, opens the panel, reorders cache group 0, then stores the
     * list in the application unless fromCache. Exceptions are swallowed, so a failure part way
     * leaves the later steps undone.
     */
    void showResult() {
        clearButton = findViewById(R.id.junk_clear_bottom_button);
        // Posted to the view's queue, so the button shows after the current main-thread work
        // rather than at once.
        clearButton.post(new Runnable() {
			
			@Override
			public void run() {
				clearButton.setVisibility(View.VISIBLE);
			}
		});
        
        try {
            EventBus.getDefault().post(new JunkCallback());
            resultFragment = new JCResultFragment();
            resultFragment.setJunkData(junkCategories, fromSource);
            FragmentManager manager = getFragmentManager();

            // A freshly created fragment is never added yet, so this guard only skips the commit
            // when the activity is finishing.
            if (!resultFragment.isAdded() && !isFinishing()) {
                manager.beginTransaction().replace(R.id.content, resultFragment).commit();
            }
            showResultPanel();

            // Regroup the cache junk by group id: groups 1 and 7 first, then 41, then 0, then the rest
            try{
                // Maps each groupId to its junk in scan order; being a HashMap, the key order
                // within the 1/7 pass and the final pass is not defined.
                Map<Integer,List<BaseJunk>> junkMap=new HashMap<>();

                if(junkCategories!=null && junkCategories.get(0)!=null) {
                    List<BaseJunk> cacheJunks = ((DuplicateMergingGroup) junkCategories.get(0)).getAllJunks();
                    if(cacheJunks!=null)
                    {
                        for (final BaseJunk junk : cacheJunks) {

                            if(junkMap.keySet().contains(((JunkItem)junk.getData()).groupId))
                            {
                                junkMap.get(((JunkItem)junk.getData()).groupId).add(junk);
                            }else{
                                junkMap.put(((JunkItem)junk.getData()).groupId,new ArrayList<BaseJunk>(){{ add(junk);}});
                            }

                        }
                    }
                }

                // The totals are read before clearAll and written back after the junk is re-added,
                // so group 0 reports the same sizes after reordering; it is then attached and
                // checked whatever its state before.
                long oldCheckedSize=((DuplicateMergingGroup)junkCategories.get(0)).getCheckedSize();
                Long oldTotalSize=((DuplicateMergingGroup)junkCategories.get(0)).getTotalSize();

                ((DuplicateMergingGroup)junkCategories.get(0)).clearAll();

                // Four passes over the keys give the order stated above, and each list keeps its
                // scan order. Example: ids {0, 7, 41, 3} come out as 7, 41, 0, 3.
                for(Integer tmpType:junkMap.keySet())
                {
                    if(tmpType!=1 && tmpType!=7) continue;

                    ((DuplicateMergingGroup)junkCategories.get(0)).getAllJunks().addAll(junkMap.get(tmpType));
                }

                for(Integer tmpType:junkMap.keySet())
                {
                    if(tmpType==41)
                        ((DuplicateMergingGroup)junkCategories.get(0)).getAllJunks().addAll(junkMap.get(tmpType));
                }

                for(Integer tmpType:junkMap.keySet())
                {
                    if(tmpType==0)
                        ((DuplicateMergingGroup)junkCategories.get(0)).getAllJunks().addAll(junkMap.get(tmpType));
                }

                for(Integer tmpType:junkMap.keySet())
                {
                    if(tmpType==0 || tmpType==1 || tmpType==41 || tmpType==7) continue;

                    ((DuplicateMergingGroup)junkCategories.get(0)).getAllJunks().addAll(junkMap.get(tmpType));
                }

                ((JunkStats)((DuplicateMergingGroup)junkCategories.get(0)).getData()).totalSize=oldTotalSize;
                ((JunkStats)((DuplicateMergingGroup)junkCategories.get(0)).getData()).checkedSize=oldCheckedSize;
                ((DuplicateMergingGroup)junkCategories.get(0)).attach();
                ((DuplicateMergingGroup)junkCategories.get(0)).checked=true;
            }catch(Exception ex)
            {

            }

            // Stores the list with the current time and sets JunkCleanState.resultCached, which
            // makes the BeanHolder handler drop later beans; with skipResult both are cleared
            // instead.
            if (!fromCache) {
                if (skipResult) {
                    app.setProcessList(null);
                    app.setLaunchTime(0);
                } else {
                    app.setProcessList(junkCategories);
                    app.setLaunchTime(System.currentTimeMillis());
                    JunkCleanState.resultCached = true;
                }
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Moves scanResultLayout over 1 s, using its current Y and the title bar's bottom edge as the
     * start and end translationY values.
     */
    public void animateResultSlide(float paramFloat1, float paramFloat2) {
        ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(scanResultLayout, "translationY",
                new float[] { scanResultLayout.getY(), titleLayout.getY() + titleLayout.getHeight() });
        localObjectAnimator.setDuration(1000L);
        localObjectAnimator.start();
    }

    /**
     * Message 1 carries the size as a Long for uiHandler.
     */
    public void sendSizeMessage(long size) {
        Message localMessage = Message.obtain(null, 1);
        localMessage.obj = Long.valueOf(size);
        this.uiHandler.sendMessage(localMessage);
    }

    /**
     * Does nothing until showResult has created the fragment.
     */
    protected void refreshResult() {
        if (this.resultFragment != null)
            this.resultFragment.postRefreshEvent();
    }

    /**
     * Picks the largest unit the size reaches, with 1 KB = 1024 B, and shifts right to divide,
     * which truncates: 3,500,000 B is at least 1,048,576, so 3,500,000 >> 20 = 3 MB. Below 1024
     * the raw count is shown with B.
     */
    public void updateSizeText() {
        long scaledSize;
        if (this.junkSize >= 1073741824L) {
            scaledSize = this.junkSize >> 30;
            this.junkSizeText.setText(scaledSize + "");
            this.unitText.setText("GB");
        } else if (this.junkSize >= 1048576L) {
            scaledSize = this.junkSize >> 20;
            this.junkSizeText.setText(scaledSize + "");
            this.unitText.setText("MB");
        } else if (this.junkSize >= 1024L) {
            scaledSize = this.junkSize >> 10;
            this.junkSizeText.setText(scaledSize + "");
            this.unitText.setText("KB");
        } else {
            this.junkSizeText.setText(this.junkSize + "");
            this.unitText.setText("B");
        }
    }

    @Override
    public void onBackPressed() {
        // Launches from "toolbar", "lock" or "deskop" have no app screen beneath them. With
        // FLAG_ACTIVITY_CLEAR_TOP, MainActivity is reused or brought to the top instead of being
        // stacked.
        if ("toolbar".equals(this.fromSource) || "lock".equals(this.fromSource) || "deskop".equals(this.fromSource)) {
            Intent localIntent = new Intent(this, MainActivity.class);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            localIntent.putExtra("from", "onback");
            startActivity(localIntent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
        case R.id.ll_title:
            if (("toolbar".equals(this.fromSource)) || ("lock".equals(this.fromSource)) || ("deskop".equals(this.fromSource))) {
                Intent localIntent = new Intent(this, MainActivity.class);
                localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                localIntent.putExtra("from", "onback");
                startActivity(localIntent);
                finish();
            } else {
                finish();
            }
            break;
        case R.id.junk_clear_bottom_button:
        case R.id.ll_clean_bottom:
            refreshResult();
            HashMap hashMap = new HashMap();
            hashMap.put("country", locationInfo.getCountry());
            MobclickAgent.onEvent(this, "click_jc_btn_count", hashMap);
            // Blocks repeat taps on the pressed view for 3 s; the posted runnable re-enables it.
            paramView.setClickable(false);
            paramView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    paramView.setClickable(true);
                }
            }, 3000);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_clear);
        this.fromSource = getIntent().getStringExtra("from");
        // Kept static so postCleanResult, itself static, can pass it on.
        isFromStart = getIntent().getBooleanExtra("isFromStart", false);
        this.locationInfo = new LocationInfoBean(this);
        this.app = ((ToucApplication) getApplication());
        this.uiHandler = new JunkCleanHandler(this);

        // Registered with the empty noopReceiver; onDestroy unregisters the same object.
        PowerAccessibilityService.register(this, this.noopReceiver);

        this.deviceInfoFrom = getIntent().getIntExtra("fromDeviceInfo", 0);
        this.warningFrom = getIntent().getIntExtra("fromWarning", 0);
        this.toMain = getIntent().getIntExtra("tomain", 0);
        buildJunkCategories();
        this.storagePaths = new AppWhitelist(this);

        // Guarded because EventBus throws when the same subscriber registers twice; onResume uses
        // the same check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // scanReceiver gets package removal broadcasts (package data scheme) until onDestroy
        // unregisters it.
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        localIntentFilter.addDataScheme("package");
        this.scanReceiver = new NoOpReceiver();
        registerReceiver(this.scanReceiver, localIntentFilter);

        // Records when a toolbar launch opened this screen, under notify_optimize_tip_time in the
        // config preferences.
        if ("toolbar".equals(this.fromSource)) {
            PrefUtil.put(this, "config", "notify_optimize_tip_time", Long.valueOf(System.currentTimeMillis()));
        }

        HashMap hashMap = new HashMap();
        hashMap.put("country", this.locationInfo.getCountry());
        MobclickAgent.onEvent(this, "entry_jc_activity_count", hashMap);
        bindViews();

        long lastJunkTime = PrefUtil.getLastJunkTime(this);
        // Within 5 minutes (300000 ms) of the last junk clean, cleanedGroups, when kept, supplies
        // the preset done flags. If all five are true, the scan is skipped and the finish screen
        // opens with "just cleaned" set.
        if (System.currentTimeMillis() - lastJunkTime < 300000L && JCResultFragment.cleanedGroups != null) {
            if (JCResultFragment.cleanedGroups != null) {
                int cleanedCount = 0;
                for (int j = 0; j < JCResultFragment.cleanedGroups.length; j++) {
                    if (JCResultFragment.cleanedGroups[j])
                        cleanedCount++;
                }

                // Example: flags {true, true, false, true, true} count 4, so the scan runs with
                // only residualDone false and the residual event (value 3) completes the set.
                if (cleanedCount == 5) {
                    postCleanResult(true);
                    finish();
                } else {
                    startService(new Intent(this, ToucCleanLocalService.class));
                    startScan(JCResultFragment.cleanedGroups);
                }
            }
        } else {
            // Past the window, or with no flags kept (as in a new process), the old flags are
            // dropped and a full scan starts.
            JCResultFragment.cleanedGroups = null;
            startService(new Intent(this, ToucCleanLocalService.class));
            startScan(null);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes the scan thread exit at its next check, within about 200 ms.
        this.stopped = true;
        // Drops queued uiHandler messages and the scan timeout so none reach this activity's views
        // after destruction.
        this.uiHandler.removeCallbacksAndMessages(null);
        PowerAccessibilityService.unregister(this, this.noopReceiver);

        unregisterReceiver(this.scanReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Forwards the label text as message 5 unless stopEvents is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LabelHolder paramLabelHolder) {
        if (!this.stopEvents) {
            Message localMessage = Message.obtain(null, 5);
            localMessage.obj = paramLabelHolder.getText();
            this.uiHandler.sendMessage(localMessage);
        }
    }

    /**
     * Each value marks one part done: 1 clipboard, 2 cache, 3 residual, 4 apk, 5 ad. Whichever
     * arrives last finds the other four flags true and sends message 6; other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntHolder paramIntHolder) {
        switch (paramIntHolder.getValue()) {
        default:
            return;
        case 2:
            this.cacheDone = true;

            if (((this.clipboardDone) && (this.residualDone)) && (this.apkDone) && (this.adDone)) {
                sendFinishMessage();
            }
            return;

        case 4:
            this.apkDone = true;
            if (((this.clipboardDone) && (this.residualDone)) && (this.cacheDone) && (this.adDone)) {
                sendFinishMessage();
            }
            return;

        case 3:

            this.residualDone = true;
            if (((this.clipboardDone) && (this.cacheDone)) && (this.apkDone) && (this.adDone)) {
                sendFinishMessage();
            }
            return;

        case 1: {
            // The clipboard counts only if it holds text after trimming; its character count goes
            // into the JunkItem, which message 7 delivers.
            String clipText = readClipboardText();
            if (!TextUtils.isEmpty(clipText)) {
                JunkItem clipItem = new JunkItem(4, null, clipText.length(), null, 2, true, "", getString(R.string.clipboard), null, null);
                clipItem.isClipboard = true;
                clipItem.clipboardText = clipText;
                Message clipMessage = Message.obtain(null, 7);
                clipMessage.obj = clipItem;
                this.uiHandler.sendMessage(clipMessage);
            }

            this.clipboardDone = true;
            if (((this.cacheDone) && (this.residualDone)) && (this.apkDone) && (this.adDone)) {
                sendFinishMessage();
            }
            return;
        }

        case 5:

            // adDone is set either way; message 6 still needs all four other flags.
            if (this.cacheDone) {
                this.adDone = true;
                if (((this.clipboardDone) && (this.residualDone)) && (this.apkDone) && (this.cacheDone)) {
                    sendFinishMessage();
                }
            } else {
                this.adDone = true;
                if (((this.clipboardDone) && (this.residualDone)) && (this.apkDone) && (this.cacheDone)) {
                    sendFinishMessage();
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JunkItemHolder paramJunkItemHolder) {
        this.hasItems = Boolean.valueOf(true);
        if (!this.stopEvents) {
            int messageCode = 0;
            switch (paramJunkItemHolder.getJunkItem().type) {
            default:
                break;
            case 1:
                messageCode = 3;
                break;
            case 2:
                messageCode = 2;
                // Type 2 items also leave their path list in pathList.
                this.pathList = paramJunkItemHolder.getJunkItem().paths;
                break;
            case 3:
                messageCode = 4;
                break;
            case 5:
                // A type 5 item whose packageName is a path under an installed app's Android/data
                // folder is dropped, as that data belongs to an app in the process map.
                if ((paramJunkItemHolder.getJunkItem().packageName != null) && (isInstalledAppData(paramJunkItemHolder.getJunkItem().packageName)))
                    return;
                messageCode = 8;
                break;
            case 8:
                messageCode = 12;
                break;
            case 10:
                messageCode = 16;
                break;
            }

            Message localMessage = Message.obtain(null, messageCode);
            localMessage.obj = paramJunkItemHolder.getJunkItem();
            this.uiHandler.sendMessage(localMessage);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BeanHolder paramBeanHolder) {
        if ((!this.interrupted) && (!JunkCleanState.resultCached)) {
            this.itemsFound = Boolean.valueOf(true);
            float size = paramBeanHolder.getBean().getSize();
            String path = paramBeanHolder.getBean().getPath();
            String label = paramBeanHolder.getBean().getLabel();
            boolean cleanable = paramBeanHolder.getBean().isCleanable();

            Message labelMessage = Message.obtain(null, 5);
            labelMessage.obj = label;
            this.uiHandler.sendMessage(labelMessage);
            JunkItem localJunkItem = new JunkItem(4, null, (long) size, path, 2, true, "", label, null, null);
            localJunkItem.cleanable = cleanable;
            localJunkItem.priority = paramBeanHolder.getBean().getPriority();
            localJunkItem.bean = paramBeanHolder.getBean().getInfo();

            Message itemMessage = Message.obtain(null, 7);
            itemMessage.obj = localJunkItem;
            this.uiHandler.sendMessage(itemMessage);
        }
    }

    /**
     * No thread mode is given, so this runs on the posting thread. With justCleaned the size is
     * passed as one string such as "12MB". Otherwise the size text is parsed as an Integer, so it
     * must hold digits only or this throws.
     */
    @Subscribe
    public void onEventMainThread(final ActivityTarget paramActivityTarget) {
        if (paramActivityTarget.isJustCleaned()) {
            Intent targetIntent = new Intent(this, paramActivityTarget.getTargetActivity());
            targetIntent.putExtra("size", this.junkSizeText.getText().toString() + this.unitText.getText().toString());
            targetIntent.putExtra("from", ToucJunkCleanActivity.class.getSimpleName());
            targetIntent.putExtra("isJustCleaned", paramActivityTarget.isJustCleaned());
            targetIntent.putExtra("isFromStart", paramActivityTarget.isFromStart());
            startActivity(targetIntent);
            finish();

        } else {
            Intent localIntent = new Intent(this, ToucCleaningActivity.class);
            localIntent.putExtra("size", Integer.valueOf(this.junkSizeText.getText().toString()));
            localIntent.putExtra("unit", this.unitText.getText().toString());
            localIntent.putExtra("isFromStart", paramActivityTarget.isFromStart());
            startActivity(localIntent);
            finish();

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JunkCategoryBase paramJunkCategoryBase) {
        if (junkCategories != null) {
            for (int i = 0; i < categoryTexts.length; i++) {

                final TextView textView = categoryTexts[i];
                if (junkCategories.size() <= i)
                    return;

                final DuplicateMergingGroup group = ((DuplicateMergingGroup) junkCategories.get(i));

                if (textView != null) {
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            textView.setText(JunkTextFormatter.format(group, textView.getText().toString(), ToucJunkCleanActivity.this));
                        }
                    });
                }

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JunkSortOrder paramJunkSortOrder) {
        // Together with countReady, releases the scan thread's polling loop.
        this.resultReady = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JunkSourceKind paramJunkSourceKind) {
        this.countReady = true;
    }

    @Subscribe
    public void onEventMainThread(JunkSizeHolder paramJunkSizeHolder) {
        long scaledSize;
        String unit;
        if (paramJunkSizeHolder.size >= 1073741824L) {
            scaledSize = paramJunkSizeHolder.size >> 30;
            unit = "GB";
        } else if (paramJunkSizeHolder.size >= 1048576L) {
            scaledSize = paramJunkSizeHolder.size >> 20;
            unit = "MB";
        } else if (paramJunkSizeHolder.size >= 1024L) {
            scaledSize = paramJunkSizeHolder.size >> 10;
            unit = "KB";
        } else {
            scaledSize = paramJunkSizeHolder.size;
            unit = "B";
        }
        junkSizeText.setText(scaledSize + "");
        unitText.setText(unit);
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Sends a screen view named after the class to the analytics tracker and registers with
        // EventBus again if not already registered.
        super.onResume();
        Tracker t = ToucApplication.instance.getTracker();
        t.setScreenName(className);
        t.send(new HitBuilders.ScreenViewBuilder().build());
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        ToucApplication.postEvent();
    }

    /**
     * Empty receiver handed to PowerAccessibilityService.register and unregister, so any broadcast
     * it gets is ignored; it is created with the instance, so it exists before onCreate uses it.
     */
    private BroadcastReceiver noopReceiver = new BroadcastReceiver() {
        public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
        }
    };

}
