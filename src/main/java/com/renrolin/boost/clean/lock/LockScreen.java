/*
 * Puts a full-screen overlay window over the lock screen that holds a two-page pager: a keyguard
 * page with clock, charging estimate, shortcut buttons and an ad slot, and an empty page that
 * unlocks when it is swiped to. show creates one shared instance on its first call and builds the
 * pager, then attaches it when enabled. A successful addToWindow runs onShown, which registers the
 * battery and time receiver and fills ad slot 7. hide detaches the window, unregisters the
 * receiver through onHidden and releases that slot. Each shortcut saves an unlock time, opens the
 * start activity with a target screen name, and hides.
 */
package com.renrolin.boost.clean.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.ads.internal.adcore.tracking.AdCacheManager;
import com.renrolin.boost.ads.internal.bean.LocationInfoBean;
import com.renrolin.boost.ads.internal.service2.AdCacheService;
import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.boost.ToucBoostActivity;
import com.renrolin.boost.clean.common.util.ChargeRateUtil;
import com.renrolin.boost.clean.common.util.DurationUtil;
import com.renrolin.boost.clean.junk.ToucJunkCleanActivity;
import com.renrolin.boost.clean.lock.view.MySildingLayout;
import com.renrolin.boost.clean.main.ToucApplication;
import com.renrolin.boost.clean.main.ToucStartActivity;
import com.renrolin.boost.clean.softwaremanager.ToucAppManagerActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class LockScreen {

	private static final String TAG = LockScreen.class.getSimpleName();
	/**
	 * Created by the first call to show and kept for later calls. getInstance returns null until
	 * then.
	 */
	public static LockScreen instance;
	private LinearLayout rootView;
	private Context context;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private View keyguardView;
	private View spaceView;
	private MySildingLayout slidingLayout;
	private FrameLayout adContainer;
	/**
	 * Set true in onShown and false in onHidden, so it tracks the receiver's registration rather
	 * than the window itself.
	 */
	public static boolean isShowing = false;
	private ImageView batteryImage;
	private AnimationDrawable batteryAnim;
	private TextView turnOffView;
	private LinearLayout chargingLayout;
	private TextView chargingTimeView;
	/**
	 * Index 0 holds hours and index 1 the remaining minutes, as the charging text reads them.
	 */
	private long[] leftTime;
	private ImageView boostImage;
	private ImageView junkImage;

	public static LockScreen getInstance() {
		return instance;
	}

	/**
	 * Starts at 0, so the first onShown always moves it to the current time.
	 */
	private long lastShowTime = 0;
	private TextView hourMinuteView;
	private TextView weekMonthDayView;
	private long delayMillis;
	private long currentTime = 0;
	private boolean userDismissed = false;
	/**
	 * Set by hide and cleared only after addToWindow attaches the window.
	 */
	private boolean hidden = false;
	/**
	 * Static, so the setting holds across instances. show checks it before attaching.
	 */
	private static boolean enabled = true;

	/**
	 * The analytics event is logged on every call, even when disabled or already showing. Only the
	 * first caller's context is kept, because the instance is built once.
	 */
	public static void show(Context context, String startFrom) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("country", new LocationInfoBean(context).getCountry());
		MobclickAgent.onEvent(context, "receive_start_lock_ation_count", map);
		if (instance == null) {
			instance = new LockScreen(context);
			instance.initPager();
		}
		if(enabled)
			instance.addToWindow();
	}

	/**
	 * If no instance exists yet, getInstance returns null and the resulting exception is
	 * swallowed.
	 */
	public static void setEnabled(boolean e) {
		enabled = e;
		if (!enabled) {
			try {
				LockScreen.getInstance().hide();
			} catch (Exception ex){}
		}
	}

	/**
	 * Also assigns keyguardView, which every findView call reads, so initViews calls this before
	 * any lookup.
	 */
	private View inflateLayout(int layout) {
		keyguardView = LayoutInflater.from(context).inflate(layout, null);
		return keyguardView;
	}

	private void inflateSpacePage() {
		spaceView = LayoutInflater.from(context).inflate(R.layout.item_lock_space_page, null);
	}

	/**
	 * Only the window parameters are built here, and views wait for initPager. TYPE_SYSTEM_ERROR
	 * places the window above the keyguard, FLAG_NOT_FOCUSABLE leaves key input to windows behind
	 * it, and FLAG_SECURE keeps its contents out of screenshots.
	 */
	public LockScreen(Context context) {
		this.context = context;
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

		// The translucent status and navigation flags exist only from KitKat (API 19).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_SECURE;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
	}

	private void saveShowTime() {
		AdPreferences.setUnlockTime(context, System.currentTimeMillis());
	}

	/**
	 * Searches only the keyguard page, and it fails before initViews has inflated it.
	 */
	public View findView(int id) {
		return keyguardView.findViewById(id);
	}

	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				updateBattery(intent);
			} else if(action.equals(Intent.ACTION_TIME_TICK)){
				updateClock(intent);
				currentTime = System.currentTimeMillis();
				// With delayMillis at 120000, ticks arrive each minute, so lastShowTime set at t
				// moves at t+120 s but not at t+60 s.
				if(currentTime - lastShowTime >= delayMillis && isShowing && !userDismissed) {
					lastShowTime = currentTime;
				}
			}
		}
	};

	/**
	 * Missing extras default to 0, so an intent without a status counts as not charging. The
	 * estimate multiplies a per-percent rate by the percent still missing. At level 70, the rate
	 * is multiplied by 30.
	 */
	public void updateBattery(Intent intent) {
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
		boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
		leftTime = new long[]{0, 0};
		if(isCharging) {
			chargingLayout.setVisibility(View.VISIBLE);
			chargingTimeView.setVisibility(View.VISIBLE);
			// AC charging uses getChargeRate(true). USB and wireless use getChargeRate(false).
			if (chargePlug == BatteryManager.BATTERY_PLUGGED_AC) {
				leftTime = DurationUtil.toHoursMinutes(ChargeRateUtil.getChargeRate(true) * (100-level));
			} else if (chargePlug == BatteryManager.BATTERY_PLUGGED_USB || chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
				leftTime = DurationUtil.toHoursMinutes(ChargeRateUtil.getChargeRate(false) * (100-level));
			} else {
				// Plug type is none of AC, USB or wireless. The estimate uses the slower non-AC
				// charge rate.
				leftTime = DurationUtil.toHoursMinutes(ChargeRateUtil.getChargeRate(false) * (100-level));
			}
			String template = context.getResources().getString(R.string.charging_time);
			String timeText = "";
			// For {0, 45}, only the minutes go into the template. For {1, 20}, it receives "1 h
			// 20".
			if (leftTime[0] == 0) {
				timeText = String.format(template, leftTime[1]);
			} else if (leftTime[0] != 0) {
				timeText = String.format(template, leftTime[0] + " h " + leftTime[1]);
			}
			chargingTimeView.setText(timeText);
		} else {
			chargingLayout.setVisibility(View.GONE);
			chargingTimeView.setVisibility(View.GONE);
		}
	}

	public void onCleanClick(View v) {
		saveShowTime();
		Intent intent = new Intent(context, ToucStartActivity.class);
		// NEW_TASK is required when starting an activity from a context that is not an activity.
		// CLEAR_TASK also clears any task already there.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("from", "lock");
		intent.putExtra("to", ToucJunkCleanActivity.class.getSimpleName());
		context.startActivity(intent);
		hide();
	}

	/**
	 * initViews and inflateSpacePage must both run before the adapter is made, or it would receive
	 * null pages.
	 */
	public void initPager() {
		rootView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_viewpagers, null);
		final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.container);
		initViews();
		inflateSpacePage();

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swiping to the empty page unlocks
				if (position == 0 ){
					// Broadcasts the private unlock action, then hides. setCurrentItem(1) moves
					// the pager back so the next show opens on the lock page.
					LockScreen.this.context.sendBroadcast(new
						Intent("PRIVATE_ACTION_USER_PRESENT"));
					hide();
					viewPager.setCurrentItem(1);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		LockPagerAdapter adapter = new LockPagerAdapter(keyguardView, spaceView);
		viewPager.setAdapter(adapter);
		// Opens on the lock page at index 1, with the space page one swipe away.
		viewPager.setCurrentItem(1);
	}

	/**
	 * Ignores its intent, which is why onShown can pass null. The first pattern gives 24-hour
	 * time, and the second puts the short weekday above month/day.
	 */
	public void updateClock(Intent intent) {
		Locale locale = Locale.getDefault();
		if(locale == null) {
			locale = Locale.ENGLISH;
		}
		SimpleDateFormat clockDateFormat = new SimpleDateFormat("HH:mm", locale);
		Date now = new Date(System.currentTimeMillis());
		hourMinuteView.setText(clockDateFormat.format(now));
		clockDateFormat = new SimpleDateFormat("E\n MM/dd", locale);
		weekMonthDayView.setText(clockDateFormat.format(now));
	}

	public void onSpeedClick(View v) {
		saveShowTime();
		Intent intent = new Intent(context, ToucStartActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("from", "lock");
		intent.putExtra("to", ToucBoostActivity.class.getSimpleName());
		context.startActivity(intent);
		hide();
	}

	public void addToWindow() {
		// The window manager comes from the application context and is stored here, and hide uses
		// the same field to remove the view.
		windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		try {
			// Failures such as an already attached view or a refused window are swallowed. onShown
			// then does not run, hidden is not reset and the entry event is not logged.
			windowManager.addView(rootView, layoutParams);
			onShown();
		} catch (Exception e) {
			return;
		}
		hidden = false;

		// Runs only after a successful attach, because the failure path returns early.
		LocationInfoBean locationInfo = new LocationInfoBean(ToucApplication.appContext);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("country", locationInfo.getCountry());
		MobclickAgent.onEvent(ToucApplication.appContext, "entry_lock_activity_count", map);
	}

	public void onManagerClick(View v) {
		saveShowTime();
		Intent intent = new Intent(context, ToucStartActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("from", "lock");
		intent.putExtra("to", ToucAppManagerActivity.class.getSimpleName());
		context.startActivity(intent);
		hide();
	}

	protected void initViews() {
		inflateLayout(R.layout.activity_keyguard);
		// Defaults to two minutes. A positive interval in seconds from the preferences replaces
		// it, so 90 gives 90000 ms, while zero or negative keeps the default.
		delayMillis = 120000L;
		long delaySeconds = AdPreferences.getAdReqInterval(context, 4);
		if(delaySeconds > 0)
			delayMillis = 1000 * delaySeconds;
		hourMinuteView = (TextView) findView(R.id.hour_minute);
		hourMinuteView.post(new Runnable() {
			@Override
			public void run() {
			}
		});
		weekMonthDayView = (TextView)findView(R.id.week_monthday);
		adContainer = (FrameLayout) findView(R.id.advertisement);
		slidingLayout = (MySildingLayout) findView(R.id.background);
		chargingLayout = (LinearLayout) findView(R.id.ll_charging);
		chargingTimeView = (TextView) findView(R.id.lock_charging_lefttime);
		boostImage = (ImageView) findView(R.id.lock_imv_boost);
		junkImage = (ImageView) findView(R.id.lock_imv_junk);
		findView(R.id.clean).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCleanClick(v);
			}

		});
		findView(R.id.speed).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSpeedClick(v);
			}

		});
		findView(R.id.ll_manager).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onManagerClick(v);
			}
		});
		slidingLayout.setOnSlidingFinishListener(new MySildingLayout.OnSlidingFinishListener() {

			@Override
			public void onSlidingFinish() {
				hide();
			}
		});
		slidingLayout.setOnTouchListener(slidingLayout);
		findView(R.id.clean).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCleanClick(v);
			}
		});
		findView(R.id.hiding_action).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onHidingActionClick(v);
			}

		});
		findView(R.id.tv_turnoff).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onTurnOffClick(v);
			}

		});
		turnOffView = (TextView) findView(R.id.tv_turnoff);
		batteryImage = (ImageView) findView(R.id.battery_drawable);
		// The battery animation starts when the page is inflated and runs whatever the charge
		// state.
		batteryImage.setImageResource(R.drawable.battery_charge);
		batteryAnim = (AnimationDrawable)batteryImage.getDrawable();
		batteryAnim.start();
		// Prefetches slot 7, the same slot that onShown fills and hide releases.
		AdCacheService.prefetch(7);
	}

	/**
	 * Repeated calls repeat every step: removal and unregister failures are swallowed, and
	 * releaseCache runs each time.
	 */
	public void hide() {
		hidden = true;
		try {
			windowManager.removeView(rootView);
		} catch (Exception e) {
		}
		onHidden();
		AdCacheService.releaseCache(7);
	}

	protected void onShown() {
		MobclickAgent.a(TAG);
		MobclickAgent.b(context);
		// Fills the clock at once, because TIME_TICK arrives only on minute boundaries.
		updateClock(null);
		turnOffView.setVisibility(View.GONE);
		isShowing  = true;
		currentTime = System.currentTimeMillis();
		if(currentTime - lastShowTime >= delayMillis && !userDismissed) {
			lastShowTime = System.currentTimeMillis();
		}

		Tracker mTracker = ToucApplication.instance.getTracker(); // Get tracker.
		mTracker.setScreenName(TAG);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction("com.deep.clean.lite." + "ACTION_SCREEN_BOOST");
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the latest battery intent
		// right away and the charging views fill without waiting for a change.
		context.registerReceiver(screenReceiver, filter);
		AdCacheService.showAdInto(7, adContainer);
		// When slot 7 refreshes, the unlock time is saved and the overlay hides.
		AdCacheService.getCacheManager().setRefreshCallback(7, new AdCacheManager.RefreshCallback() {
			@Override
			public void onRefresh() {
				saveShowTime();
				hide();
			}
		});
	}

	protected void onHidden() {
		MobclickAgent.b(TAG);
		MobclickAgent.a(context);
		try {
			context.unregisterReceiver(screenReceiver);
		} catch(Exception ex){}
		isShowing = false;
	}

	/**
	 * onShown resets this view to GONE, so every show starts with the turn-off option hidden.
	 */
	public void onHidingActionClick(View v) {
		if(turnOffView.getVisibility() == View.GONE)
			turnOffView.setVisibility(View.VISIBLE);
		else
			turnOffView.setVisibility(View.GONE);
	}

	/**
	 * Called from the visible turn-off view, so the first toggle hides it again. The container is
	 * emptied first so that repeated opens do not stack dialog copies.
	 */
	public void onTurnOffClick(View v) {
		onHidingActionClick(null);
		final RelativeLayout dialogContainer = (RelativeLayout) findView(R.id.dialog_container);
		FrameLayout container = (FrameLayout) findView(R.id.turn_off_warnning_dialog);
		container.removeAllViews();
		View dialogView = LayoutInflater.from(context).inflate(R.layout.activity_turn_off, null);
		container.addView(dialogView);
		dialogView.findViewById(R.id.tv_disable).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the user lock state in preferences, sends the same unlock broadcast as
				// the swipe, hides the overlay and closes the dialog.
				AdPreferences.setUserLockState(v.getContext(), false);
				LockScreen.this.context.sendBroadcast(new Intent("PRIVATE_ACTION_USER_PRESENT"));
				hide();
				dialogContainer.setVisibility(View.GONE);
			}
		});
		dialogView.findViewById(R.id.ll_not_now).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes only the dialog and leaves the overlay showing.
				dialogContainer.setVisibility(View.GONE);
			}
		});
		dialogContainer.setVisibility(View.VISIBLE);
	}
}
