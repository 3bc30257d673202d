/*
 * Sets up each app process at start. It first stores itself and the application context in static
 * fields. Only in the process whose name matches PrefUtil's main process name does it also fetch
 * the location and ad config and prepare the ad process. Every process then sets up analytics, the
 * tracker, the Facebook SDK and the ad starter, records a first-launch time if none is stored, and
 * starts the notification background service. getInstance and getAppContext return null until
 * onCreate has run.
 */
package com.renrolin.boost.clean.main;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.ads.external.setup.AdStarter;
import com.renrolin.boost.ads.internal.bean.LocationInfoBean;
import com.renrolin.boost.ads.internal.service.ConfigUpdater;
import com.renrolin.boost.ads.internal.service.LocationFetcher;
import com.renrolin.boost.clean.common.bean.RunningProcessBean;
import com.renrolin.boost.clean.common.events.MarkerLeft;
import com.renrolin.boost.clean.common.util.AppInitUtil;
import com.renrolin.boost.clean.common.util.PrefUtil;
import com.renrolin.boost.clean.common.util.ProcessItem;
import com.renrolin.boost.clean.common.util.StringUtils;
import com.renrolin.boost.clean.desktp.ToucNotifyBackgroundService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ToucApplication extends Application {
	private long launchTime;
	public static Context launchContext;
	public static ArrayList<RunningProcessBean> boostedList;
	public static Context appContext;  // common application context
	public static String processName;
	public static boolean isMainProcess = false;
	public static int batteryTemperature = 0;
	public static int rawBatteryTemperature;
    public static ToucApplication instance;
	private Tracker tracker;// 谷歌

	public static void postEvent() {
		EventBus.getDefault().post(new MarkerLeft());
	}

	public static ToucApplication getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return appContext;
	}

	// 友盟统计配置
	private void initUmeng(){
		// A NoClassDefFoundError from the analytics library is printed and ignored, so a missing
		// class does not stop the application from starting.
		try{
			MobclickAgent.a(appContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
			MobclickAgent.c(false);
			MobclickAgent.a(true);
			MobclickAgent.b(false);

		}catch (java.lang.NoClassDefFoundError ex){
			ex.printStackTrace();
		}
	}

	public long getLaunchTime() {
		return launchTime;
	}

	public void setLaunchTime(long launchTime) {
		this.launchTime = launchTime;
	}

	public static int launchSource = 0;

	public void setProcessList(List processList) {

	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	/**
	 * Reads the install time from the package manager, not from AdPreferences. It returns 0 if the
	 * package lookup fails.
	 */
	public long getInstallTime() {
		long installTime = 0;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			installTime = packageInfo.firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return installTime;
	}

	public void setInForeground(boolean foreground) {
		this.inForeground = foreground;
	}
	
	/**
	 * Relies on appContext, so call it only after onCreate has set it. MODE_PRIVATE makes the file
	 * readable only by this app's user id.
	 */
	public SharedPreferences getPreferences() {
		// The file name is the package name plus ".preferences".
		return getSharedPreferences(getAppContext().getPackageName() + ".preferences",  Context.MODE_PRIVATE);
	}
	
	private long startTime = 0;
	private long delayMillis = 3000;
	private long lastTime = 0;

    private boolean initialized;
	private boolean inForeground;
    private Map<String, List<ProcessItem>> processMap;
    private HashSet ignoredSet;
    private Set sharedSet;

    public Map<String, List<ProcessItem>> getProcessMap() {
        return processMap;
    }

    public HashSet getIgnoredSet() {
        // Created on first access, so callers get a set even if nothing was stored before.
        if(ignoredSet == null)
            ignoredSet = new HashSet();
        return ignoredSet;
    }

    public Set getSharedSet() {
        return sharedSet;
    }

    /**
	 * 获得默认的 track
	 */
	public synchronized Tracker getTracker() {
		// The synchronized method and the null check together build the tracker at most once, even
		// when several threads ask at the same time. Hits are sent from the device every 1800
		// seconds.
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			// 设置发货调度周期为1800秒
			analytics.setLocalDispatchPeriod(1800);
			// 设置追踪id
			tracker = analytics.newTracker("UA-00000000-0");
			// 启动收集广告id
			tracker.enableAdvertisingIdCollection(true);
			// 开启自动活动跟踪
			tracker.enableAutoActivityTracking(true);
			// 启动异常报告
			tracker.enableExceptionReporting(true);

		}
		return tracker;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set before anything else so that getInstance, getAppContext and getPreferences work for
		// the rest of start-up.
		instance = this;
		appContext = getApplicationContext();

        // 只在负责广告请求的进程中执行
        if (PrefUtil.getProcessName(appContext).equalsIgnoreCase(PrefUtil.getMainProcessName())) {
			initAppComponents(appContext);
        }

		// init process vars
		isMainProcess = false;
		boostedList = null;
		// umeng analytics
		initUmeng();
		AppInitUtil.init(this);
		getTracker();
		FacebookSdk.sdkInitialize(getApplicationContext());
		// 启用 Facebook 应用事件
		AppEventsLogger.activateApp(this);
		// 广告初始化
		AdStarter.start(this);

		// Same first-launch check as in MainActivity. It runs in every process, so whichever
		// process starts first stores the time.
		if (AdPreferences.getInstallTime(appContext) == 0) {
			// 将当前时间设置为安装时间
			AdPreferences.setInstallTime(appContext, System.currentTimeMillis());
		}

		Intent notifyService = new Intent(appContext, ToucNotifyBackgroundService.class);
		// Started from every process that creates this application.
		startService(notifyService);


	}

	/**
	 * 初始化广告进程所需的组件
	 */
	private static void initAppComponents(final Context context) {
		LocationInfoBean infoBean = new LocationInfoBean(context);
		String country = infoBean.readCountry();
		// With no stored country, the location fetch starts first and the config request waits 500
		// ms on a Handler for the calling thread's looper; otherwise the config request goes out
		// at once.
		if (StringUtils.isEmpty(country)) {
			LocationFetcher.getInstance(context).fetchLocation();

			// 延时500ms再去请求广告配置接口
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The second argument is the simple class name of the application object, here
					// ToucApplication.
					ConfigUpdater.getInstance(context, context.getApplicationContext().getClass().getSimpleName()).fetchConfig();
				}
			}, 500);
		} else {
			ConfigUpdater.getInstance(context, context.getApplicationContext().getClass().getSimpleName()).fetchConfig();
		}

		// 将是否为锁屏Activity的状态设置为false
		AdPreferences.setLockActState(context, false);

		PrefUtil.initAdProcess(context);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Asks the VM for a garbage collection when the system reports low memory; the VM may
		// ignore the request.
		System.gc();
	}

}
