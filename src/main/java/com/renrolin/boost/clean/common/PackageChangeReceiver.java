/*
 * Keeps the monitoring service's package-name-to-label map in step with app installs and removals,
 * but only while localService is set and its isMonitoring flag is true. The package name is the
 * part after the colon in the intent's data string, e.g. "package:com.example" gives
 * "com.example". A package whose label cannot be found is still stored, with an empty name.
 */
package com.renrolin.boost.clean.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class PackageChangeReceiver extends BroadcastReceiver {

  /**
   * Assigned from outside; while it is null, every broadcast is ignored.
   */
  public ToucCleanLocalService localService;


  @Override
  public void onReceive(Context context, Intent intent) {
    //在receiver中接收取到的Package信息，并对对应的map维护
    if (localService!=null&&localService.isMonitoring) {
      //uninstall
      if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {

        String packageName = intent.getDataString().split(":")[1];
        localService.appNameMap.remove(packageName);
      }
      //install
      if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {

        String packageName = intent.getDataString().split(":")[1];
        PackageManager pm = context.getPackageManager();
        String appName = "";
        try {
          appName = pm.getApplicationLabel(
                  pm.getApplicationInfo(packageName,
                          PackageManager.GET_META_DATA))
                  .toString();

        } catch (
                PackageManager.NameNotFoundException e) {
          e.printStackTrace();
        }
        // Runs even when the label lookup failed, so such a package maps to an empty string.
        localService.appNameMap.put(packageName, appName);
      }
    }

  }
}
