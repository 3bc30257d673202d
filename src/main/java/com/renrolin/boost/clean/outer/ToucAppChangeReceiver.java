/*
 * Reacts to package install and removal broadcasts by opening ToucAppCleanActivity for the
 * affected app, gated by a remote FrequencyConfig and user switches. onReceive starts
 * ToucCleanSupportService, stores the context and hands the package name to an AsyncTask. The task
 * resolves the app label, builds the activity intent with an install flag and posts it to a
 * handler with a 200 ms delay. The handler calls launchActivity on the looper it was created with,
 * using the stored context. Labels are saved on install so the removal prompt can still name the
 * app.
 */
package com.renrolin.boost.clean.outer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.ads.internal.bean.FrequencyConfig;
import com.renrolin.boost.clean.common.ToucCleanSupportService;
import com.renrolin.boost.clean.common.util.PrefUtil;
import com.renrolin.boost.clean.main.ToucApplication;

public class ToucAppChangeReceiver extends BroadcastReceiver {
    /**
     * Set in onReceive before the background task starts; launchActivity reads it when the delayed
     * message arrives.
     */
    private Context context;
    // 广播接受者，接收安装，卸载消息
    private String logTag = ToucAppChangeReceiver.class.getSimpleName();
    /**
     * Written by the background task and read right after to build the intent. On removal it is
     * replaced with the label saved at install time.
     */
    private String appLabel;
    // handler
    private final ReceiverHandler handler = new ReceiverHandler(this);

    // 跳转
    private void launchActivity(Intent intent) {
        // Nothing is launched if onReceive returned before storing the context.
        if ((this.context == null) || (intent == null)) {
            return;
        }

        this.context.startActivity(intent);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // FrequencyConfig from the remote state gates everything. type 0 stops here. type
        // 1 needs auto clean enabled and startHour different from endHour. Any other value
        // needs the user's apkclean switch.
        String state = AdPreferences.getRemoteApkcleanState(context);
        // 总开关 为0 ，则开关关闭
        FrequencyConfig config = new FrequencyConfig(state);
        if (config.type == 0) {
            return;
        }

        // 总开关 为1 ，则判断用户推荐的开关
        if (config.type == 1) {
            if (!PrefUtil.isAutoCleanEnabled(context) || config.startHour == config.endHour) {
                return;
            }
        } else {
            if (!AdPreferences.isUserApkcleanState(context)) {
                return;
            }
        }

        // The service is started once the gates pass, even when the package later turns out to be
        // empty or this app's own.
        context.startService(new Intent(context, ToucCleanSupportService.class));
        // 父context
        this.context = context;
        // package name
        final String packageName = intent.getData().getSchemeSpecificPart();
        // Package broadcasts carry a package: URI whose scheme-specific part is the package name.
        // Events about this app itself are ignored.
        if (TextUtils.isEmpty(packageName) || context.getPackageName().equals(packageName)) {
            return;
        }
        // Label lookup and preference writes run off the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // support service or home launcher
                if (intent.getAction().equals("com.to.clean.start_support_service")) {
                    // launchSource records the entry path: 3 for the support-service action, 2 for
                    // any other action.
                    ToucApplication.launchSource = 3;
                } else {
                    ToucApplication.launchSource = 2;
                }

                // install
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    PackageManager pm = context.getPackageManager();

                    try {
                        // On NameNotFoundException the label field is left unchanged.
                        PackageInfo info = pm.getPackageInfo(packageName, 0);
                        ApplicationInfo appInfo = info.applicationInfo;
                        appLabel = appInfo.loadLabel(pm).toString();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    Intent mintent = buildAppIntent(packageName, ToucAppChangeReceiver.this.appLabel, "1");
                    sendObject(mintent);

                    // save app info
                    PrefUtil.saveAppInfo(context, packageName, ToucAppChangeReceiver.this.appLabel);
                }
                // uninstall
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    ToucAppChangeReceiver.this.appLabel = PrefUtil.loadAppLabel(context, packageName);
                    Intent mintent = buildAppIntent(packageName, ToucAppChangeReceiver.this.appLabel, "0");
                    sendObject(mintent);
                }
                //升级
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
                }

                return null;
            }

            private void sendObject(Intent mintent) {
                // An update sends its removal and add flagged as replacing: no dialog for those.
                if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    return;
                }
                // 8193 is the only message code ReceiverHandler acts on. Posting with a 200 ms
                // delay moves the actual launch onto the handler's thread.
                Message message = new Message();
                message.what = 8193;
                message.obj = mintent;
                handler.sendMessageDelayed(message, 200L);
            }

            private Intent buildAppIntent(String appPackageName, String appLabel, String installstring) {
                Intent mintent = new Intent(context, ToucAppCleanActivity.class);
                // This flag is needed because the intent is started from a receiver's Context,
                // which is not an Activity.
                mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // propertie
                mintent.putExtra("isinstall", installstring);
                // These are the extras read by ToucAppCleanActivity.onCreate; isinstall is "1" for
                // an install and "0" for a removal.
                mintent.putExtra("appname", appLabel);
                mintent.putExtra("packagename", appPackageName);

                return mintent;
            }

            @Override
            protected void onPostExecute(String s) {
            }
        }.execute();
    }

    private static class ReceiverHandler extends Handler {
        /**
         * Held strongly: after onReceive nothing else keeps the receiver, and the pending message
         * must still reach it; the message is gone 200 ms later.
         */
        final ToucAppChangeReceiver owner;

        public ReceiverHandler(ToucAppChangeReceiver owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 8193) {
                owner.launchActivity((Intent) msg.obj);
            }
        }
    }
}
