/*
 * A finish screen that gives BaseFinishActivity a title resource and an ad position. The position
 * comes from the AD_POSITION extra and defaults to 8 when the extra is absent.
 */
package com.renrolin.boost.clean.outer;

import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.main.BaseFinishActivity;

public class ToucAppCleanFinishActivity extends BaseFinishActivity {

    @Override
    public int getTitleResId() {
        return R.string.finish_unlock_clean;
    }

    @Override
    public int getAdPosition() {
        return this.getIntent().getIntExtra("AD_POSITION", 8);
    }
}
