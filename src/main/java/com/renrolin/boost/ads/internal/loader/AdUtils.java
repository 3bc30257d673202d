/*
 * Two display helpers working in pixels.
 */
package com.renrolin.boost.ads.internal.loader;

import android.app.Activity;
import android.content.Context;

public class AdUtils {

    /**
     * Rounds dp times the screen density; for example, 10 dp at density 1.5 gives 15 px.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no status_bar_height resource.
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
