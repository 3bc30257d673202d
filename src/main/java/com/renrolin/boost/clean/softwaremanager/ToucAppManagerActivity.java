/*
 * Lists installed packages in two tabs, user and system. onCreate sets up an AppListAdapter,
 * registers a package-removed receiver and calls loadApps. loadApps shows a spinner and runs
 * scanPackages on a background thread, which refills userApps and systemApps; the UI thread then
 * loads userApps into the adapter and dismisses the spinner. Tab taps swap the adapter's contents
 * between the two lists, and the receiver drops an uninstalled package from the adapter and from
 * both lists. The from extra decides whether an ad is shown after loading and on back, and whether
 * the ad cache is released on destroy.
 */
package com.renrolin.boost.clean.softwaremanager;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrolin.boost.ads.internal.adcore.tracking.AdCacheManager;
import com.renrolin.boost.ads.internal.bean.LocationInfoBean;
import com.renrolin.boost.ads.internal.service2.AdCacheService;
import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.common.TrackedActivity;
import com.renrolin.boost.clean.main.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ToucAppManagerActivity extends TrackedActivity implements View.OnClickListener
{

    // 列表指示器
    private View userIndicator, systemIndicator;
    // 应用列表
    private ListView appListView;
    // 用户应用
    private TextView userAppTab;
    // 系统应用
    private TextView systemAppTab;
    // 进度对话框
    private ProgressDialog progressDialog;
    // 适配器
    private AppListAdapter adapter;
    // 应用缓存大小方法
    private Method getPackageSizeInfoMethod;
    /**
     * Filled by scanPackages on the worker thread and read on the UI thread when a tab is chosen.
     * The adapter gets their elements through addAll, not the lists themselves.
     */
    private List<AppInfo> userApps;
    private List<AppInfo> systemApps;
    // 监听应用卸载广播
    private PackageRemovedReceiver receiver;
    // 标识第几个进入
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        // Prefetches for argument 12, the same value later passed to showAd and releaseCache.
        AdCacheService.prefetch(12);

        // May be null; only "lock" and "toolbar" change the ad and back behaviour.
        from = getIntent().getStringExtra("from");

        userApps = new ArrayList<AppInfo>();
        systemApps = new ArrayList<AppInfo>();

        userIndicator = findViewById(R.id.view1);
        userIndicator.setVisibility(View.VISIBLE);

        systemIndicator = findViewById(R.id.view2);
        systemIndicator.setVisibility(View.INVISIBLE);

        appListView = (ListView) findViewById(R.id.user_listview);
        appListView.setVerticalScrollBarEnabled(false);
        appListView.setFastScrollEnabled(false);

        userAppTab = (TextView) findViewById(R.id.user_app);
        systemAppTab = (TextView) findViewById(R.id.system_app);

        userAppTab.setOnClickListener(this);
        systemAppTab.setOnClickListener(this);

        findViewById(R.id.user_back).setOnClickListener(this);
        LocationInfoBean locationInfo = new LocationInfoBean(this);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("country", locationInfo.getCountry());
        MobclickAgent.onEvent(this, "entry_appmanager_activity_count", map);

        // The adapter must exist before loadApps, whose UI callback fills it, and before the
        // receiver, which removes rows from it.
        adapter = new AppListAdapter(this);
        appListView.setAdapter(adapter);
        registerPackageReceiver();
        loadApps();
    }

    private void loadApps()
    {

        showProgress();

        // The scan loads every package's icon and label, so it runs off the UI thread and hands
        // its results back through runOnUiThread.
        new Thread(new Runnable() {

            @Override
            public void run()
            {
                try
                {
                    scanPackages();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run()
                        {

                            // The scan can finish after the user has left; a finishing activity
                            // skips both the ad and the list update.
                            if (isFinishing())
                            {
                                return;
                            }

                            // An ad is shown only when from is neither "lock" nor "toolbar"; a
                            // null from counts as neither.
                            if (!TextUtils.equals(from, "lock"))
                            {

                                if (!TextUtils.equals(from, "toolbar"))
                                {
                                    loadAd();
                                }

                            }
                            if (appListView == null || adapter == null)
                            {
                                return;
                            }
                            // Opens on the user tab: the adapter is emptied and refilled from
                            // userApps, which matches the indicators set in onCreate.
                            adapter.clearApps();
                            adapter.addApps(userApps);
                            adapter.notifyDataSetInvalidated();
                            // Clearing the field after dismissing keeps onDestroy from touching
                            // the dialog again.
                            if (progressDialog != null && progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                        }
                    });
                }
                catch (Exception e)
                {
                }
            }
        }).start();
    }

    private void loadAd()
    {

        // The expire callback is empty, so expiry needs no action on this screen.
        AdCacheService.showAd(12, getApplicationContext(),
                new AdCacheManager.ExpireCallback() {

                    @Override
                    public void onExpire()
                    {

                    }
                });

    }

    private void showProgress()
    {
        // The spinner cannot be cancelled by the user. It is shown only while the activity is not
        // finishing, and is dismissed by the load callback or by onDestroy.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.progress_loading));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        if (!isFinishing())
        {
            progressDialog.show();
        }
    }

    private void scanPackages()
    {
        // Clearing first makes a rescan replace the previous results instead of appending to them.
        userApps.clear();
        systemApps.clear();
        PackageManager pm = getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);

        try
        {
            Class<?>[] types = new Class<?>[] {
                    String.class, IPackageStatsObserver.class
            };
            // Looks up getPackageSizeInfo(String, IPackageStatsObserver) by reflection, since it
            // is not public API. If the lookup fails, the field keeps its old value (null on the
            // first scan), each invoke below ends in its empty catch, and sizes stay 0.
            getPackageSizeInfoMethod = getPackageManager().getClass().getMethod("getPackageSizeInfo", types);
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }

        final String packageName = getApplicationContext().getPackageName();
        for (PackageInfo appPackage : packages)
        {
            String name = appPackage.packageName;
            // Skips this app's own package, so it never appears in either tab.
            if (TextUtils.equals(packageName, name))
            {
                continue;
            }

            final AppInfo appInfo = new AppInfo();
            appInfo.setIcon(appPackage.applicationInfo.loadIcon(pm));

            int flags = appPackage.applicationInfo.flags;
            appInfo.setUid(appPackage.applicationInfo.uid);
            // A set FLAG_SYSTEM bit marks a system app; the same test below sends it to
            // systemApps.
            if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0)
            { // 系统应用
                appInfo.setUserApp(false);
            }
            else
            {
                appInfo.setUserApp(true);
            }

            // A set FLAG_EXTERNAL_STORAGE bit means the package is installed on external storage,
            // so onInternalStorage is false.
            if ((flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0)
            { // 安装在外部存储
                appInfo.setOnInternalStorage(false);
            }
            else
            {
                appInfo.setOnInternalStorage(true);
            }
            appInfo.setName(appPackage.applicationInfo.loadLabel(pm).toString());

            appInfo.setPackageName(name);
            appInfo.setVersionName(appPackage.versionName);
            try
            {
                // The observer sets the size to cacheSize + codeSize + dataSize; for example, 2 MB
                // code, 1 MB data and 512 KB cache give 3.5 MB. It updates the same AppInfo object
                // that is added to a list below.
                getPackageSizeInfoMethod.invoke(getPackageManager(), name, new IPackageStatsObserver.Stub() {

                    @Override
                    public void onGetStatsCompleted(final PackageStats pStats, boolean succeeded)
                    {
                        synchronized (appInfo)
                        {
                            appInfo.setSize(pStats.cacheSize + pStats.codeSize + pStats.dataSize);
                        }

                    }
                });
            }
            catch (Exception e)
            {

            }

            // Repeats the FLAG_SYSTEM test to choose the target list.
            if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0)
            {
                appInfo.setUserApp(false);
                systemApps.add(appInfo);
            }
            else
            {
                appInfo.setUserApp(true);
                userApps.add(appInfo);
            }

        }

    }

    private void registerPackageReceiver()
    {
        // Package-removed broadcasts carry a package: URI, so the filter needs
        // addDataScheme("package") to match them at all.
        receiver = new PackageRemovedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(receiver, filter);
    }

    public class PackageRemovedReceiver extends BroadcastReceiver
    { // 移除应用广播

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED))
            {
                String data = intent.getDataString();
                // An update's removal is flagged as replacing; the app stays installed.
                if (TextUtils.isEmpty(data) || adapter == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
                {
                    return;
                }

                // 去掉"package:"
                String packageName = null;
                // Strips the scheme: for example, "package:com.example.app" becomes
                // "com.example.app". Data without a colon is used whole.
                if (data.contains(":"))
                {
                    packageName = data.substring(data.indexOf(":") + 1);
                }
                else
                {
                    packageName = data;
                }
                // Removes the row from the tab currently shown, and the app from both tab lists
                // that a tab switch refills the adapter from.
                adapter.removeApp(packageName);
                adapter.notifyDataSetChanged();
                for (List<AppInfo> apps : Arrays.asList(userApps, systemApps))
                {
                    for (Iterator<AppInfo> it = apps.iterator(); it.hasNext(); )
                    {
                        if (TextUtils.equals(it.next().getPackageName(), packageName))
                        {
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // 在onDestroy()中释放广播绑定
        if (receiver != null)
        {
            // Pairs with registerPackageReceiver in onCreate; nulling the field makes the
            // unregister happen only once.
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // The cache is released only when from is neither "lock" nor "toolbar", the same cases in
        // which loadApps showed an ad.
        if (!(TextUtils.equals(from, "lock") || TextUtils.equals(from, "toolbar")))
        {

            AdCacheService.releaseCache(12);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Coming from "toolbar" or "lock", back opens MainActivity with CLEAR_TOP and
        // from="onback" and shows an ad, before super.onBackPressed() finishes this screen.
        if ("toolbar".equals(from) || "lock".equals(from))
        {
            Intent mainIntent = new Intent(this, MainActivity.class);

            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            mainIntent.putExtra("from", "onback");
            startActivity(mainIntent);
            loadAd();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.user_back:
            // The back view takes the same path as the system back key.
            onBackPressed();
            break;
        case R.id.user_app:
            userIndicator.setVisibility(View.VISIBLE);
            systemIndicator.setVisibility(View.INVISIBLE);
            if (adapter == null)
            {
                return;
            }
            // Refills the adapter's own list from the chosen list without rescanning; tapping the
            // system tab, for example, shows systemApps.
            adapter.clearApps();
            adapter.addApps(userApps);
            adapter.notifyDataSetInvalidated();
            break;
        case R.id.system_app:
            userIndicator.setVisibility(View.INVISIBLE);
            systemIndicator.setVisibility(View.VISIBLE);

            if (adapter == null)
            {
                return;
            }
            adapter.clearApps();
            adapter.addApps(systemApps);

            adapter.notifyDataSetInvalidated();
            break;

        default:
            break;
        }
    }
}
