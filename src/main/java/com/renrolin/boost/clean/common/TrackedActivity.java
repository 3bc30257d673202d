/*
 * Base activity that reports to the analytics agent on resume and pause, and keeps one count of
 * started activities shared by all subclasses.
 */
package com.renrolin.boost.clean.common;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

public class TrackedActivity extends Activity {

  private static final String TAG = TrackedActivity.class.getSimpleName();

  /**
   * Rises in onStart and falls in onStop, so a value above zero means some tracked activity is
   * started.
   */
  protected static int startedCount = 0;

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.b(this.getClass().getSimpleName());
    MobclickAgent.a(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.a(this.getClass().getSimpleName());
    MobclickAgent.b(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    startedCount++;
  }

  @Override
  protected void onStop() {
    super.onStop();
    startedCount--;
  }
}
