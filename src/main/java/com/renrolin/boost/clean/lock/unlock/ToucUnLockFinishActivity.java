/*
 * Supplies the unlock-clean title and the ad position, read from the AD_POSITION extra with a
 * default of 9, to the shared finish screen.
 */
package com.renrolin.boost.clean.lock.unlock;

import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.main.BaseFinishActivity;

public class ToucUnLockFinishActivity extends BaseFinishActivity {

    @Override
    public int getTitleResId() {
        return R.string.finish_unlock_clean;
    }

    @Override
    public int getAdPosition() {
        return getIntent().getIntExtra("AD_POSITION", 9);
    }
}
