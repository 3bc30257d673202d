/*
 * Finish screen that gives BaseFinishActivity the clean-finished title and ad position 6.
 */
package com.renrolin.boost.clean.common;

import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.main.BaseFinishActivity;

public class ToucQuickFinishActivity extends BaseFinishActivity {
  @Override
  public int getTitleResId() {
    return R.string.boost_finish_clean;
  }

  @Override
  public int getAdPosition() {
    return 6;
  }
}
