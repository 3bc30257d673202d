/*
 * Runs a three-step state machine. IDLE ignores events. FORCE_STOP looks for a clickable node
 * labelled with the acces_force_stop string. CONFIRM looks for android:id/button1. The EventBus
 * event moves it from IDLE to FORCE_STOP, and later accessibility events drive it forward.
 * register and unregister let screens listen for ACTION_STOPPED.
 */
package com.renrolin.boost.clean.common;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.renrolin.boost.ass.ActionEvent;
import com.renrolin.boost.clean.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Force-stops the app whose details page IconAnimator opened: after an ActionEvent asks for it,
 * the next screens get their force stop button and then the dialog's OK button clicked, then
 * the service goes back and broadcasts ACTION_STOPPED.
 */
public class PowerAccessibilityService extends AccessibilityService {
    public static final String ACTION_STOPPED = "com.renrolin.boost.action.FORCE_STOPPED";
    private static final int IDLE = 0;
    private static final int FORCE_STOP = 1;
    private static final int CONFIRM = 2;
    private int step = IDLE;

    public static void register(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(ACTION_STOPPED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a receiver needs an export flag. Not exported means it only hears
            // broadcasts from this app, such as the one stopped sends.
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // Guarded so that a second connect does not register twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionEvent event) {
        if (ActionEvent.ACTION_FORCE_STOP.equals(event.getAction())) {
            step = FORCE_STOP;
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        // Before the event arms it, or with no active window yet, the service waits for the next
        // event.
        if (step == IDLE || root == null) {
            return;
        }
        if (step == FORCE_STOP) {
            AccessibilityNodeInfo button = findNode(root.findAccessibilityNodeInfosByText(getString(R.string.acces_force_stop)));
            // The button is not on screen yet, so the step stays FORCE_STOP and tries again on the
            // next event.
            if (button == null) {
                return;
            }
            // A disabled button means the app is already stopped, so the step ends without a
            // confirm dialog.
            if (button.isEnabled()) {
                button.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                step = CONFIRM;
            } else {
                stopped();
            }
        } else {
            // button1 is the positive button of a platform AlertDialog. Until it appears, the step
            // stays CONFIRM.
            AccessibilityNodeInfo ok = findNode(root.findAccessibilityNodeInfosByViewId("android:id/button1"));
            if (ok != null) {
                ok.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                stopped();
            }
        }
    }

    /**
     * Returns the first match that is clickable or sits inside a clickable ancestor, or null when
     * none does.
     */
    private AccessibilityNodeInfo findNode(List<AccessibilityNodeInfo> nodes) {
        for (AccessibilityNodeInfo node : nodes) {
            // A label that is not itself clickable sits inside the clickable button.
            while (node != null && !node.isClickable()) {
                node = node.getParent();
            }
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    private void stopped() {
        step = IDLE;
        // Back leaves the details page that IconAnimator opened for result. The broadcast is
        // limited to this package.
        performGlobalAction(GLOBAL_ACTION_BACK);
        sendBroadcast(new Intent(ACTION_STOPPED).setPackage(getPackageName()));
    }

    @Override
    public void onInterrupt() {
        // An interrupt drops any pending step, so the next package needs a new FORCE_STOP event.
        step = IDLE;
    }
}
