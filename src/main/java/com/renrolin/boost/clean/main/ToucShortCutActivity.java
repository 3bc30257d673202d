/*
 * Plays a short rocket animation when the home-screen shortcut is launched, placing the rocket
 * over the shortcut icon when the launcher gives the icon's bounds and centring it otherwise. When
 * the animation ends, it opens ToucStartActivity with extras naming the desktop as source, the
 * formatted clean size, and the quick-finish screen as destination. It then finishes without a
 * transition. Each launch also sends an analytics event tagged with the country.
 */
package com.renrolin.boost.clean.main;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.renrolin.boost.ads.internal.bean.LocationInfoBean;
import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.common.ToucQuickFinishActivity;
import com.renrolin.boost.clean.common.TrackedActivity;
import com.renrolin.boost.clean.common.util.IntentUtil;
import com.renrolin.boost.clean.common.view.CircleCleanView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ToucShortCutActivity extends TrackedActivity {

    private static final String SOURCE_TAG = MainActivity.class.getSimpleName();

    /**
     * On API 19 and above it makes the status and navigation bars translucent and returns 0, since
     * content then draws under the status bar. Below that it reads the system status_bar_height
     * dimension, or returns 0 when the resource is missing. Calling it therefore also changes the
     * window flags.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    /**
     * 按快捷方式图标的位置调整火箭view的布局，无位置时居中
     */
    private RelativeLayout.LayoutParams adjustRocketLayout(View rocketView, Rect rect) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rocketView
                .getLayoutParams();
        if (rect != null) {
            // Example: icon bounds (40,300)-(200,460) on API 18 with a 50 px status bar give
            // topMargin 250, leftMargin 40 and a 160 by 160 square.
            layoutParams.topMargin = rect.top - getStatusBarHeight();
            layoutParams.leftMargin = rect.left;
            layoutParams.width = rect.right - rect.left;
            layoutParams.height = layoutParams.width;
        } else {
            // Without bounds, the rocket keeps its layout width, is made square, and is centred in
            // the parent.
            layoutParams.width = layoutParams.width;
            layoutParams.height = layoutParams.width;
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        return layoutParams;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Computed first and declared final so that the animation-end callback can capture it.
        final String sizeValue = IntentUtil.formatSize(IntentUtil.getCleanSize(this), this);

        // 添加显示位置统计
        LocationInfoBean infoBean = new LocationInfoBean(this);
        Map<String, String> params = new HashMap<>();
        params.put("country", infoBean.getCountry());
        MobclickAgent.onEvent(this, "entry_shortcut_activity_count", params);

        // A null intent skips the animation and closes the screen at once.
        if (intent != null) {
            // Zero resource ids turn off the window transition, so the rocket appears in place
            // over the launcher.
            overridePendingTransition(0, 0);
            setContentView(R.layout.activity_shortcut);
            CircleCleanView rocketView = (CircleCleanView) findViewById(R.id.rocket_view);
            // The launcher sets these screen bounds of the tapped icon; they may be null.
            Rect rect = intent.getSourceBounds();
            RelativeLayout parentView = (RelativeLayout) findViewById(R.id.root);
            parentView.updateViewLayout(rocketView, adjustRocketLayout(rocketView, rect));
            // 设置动画
            rocketView.playAnimation(360, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Intent intent = new Intent(ToucShortCutActivity.this,
                            ToucStartActivity.class);
                    intent.putExtra("from", "desktop");
                    intent.putExtra("size", sizeValue);
                    intent.putExtra("to", ToucQuickFinishActivity.class.getSimpleName());
                    startActivity(intent);
                    // finish comes before overridePendingTransition so that this screen also
                    // closes without animation.
                    finish();
                    overridePendingTransition(0, 0);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with no exit animation. The key is still passed to the base class
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, 0);
        }
        return super.onKeyDown(keyCode, event);
    }

}
