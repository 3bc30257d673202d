/*
 * Finish screen for memory boosting, giving the base finish activity its title string and ad
 * position 3.
 */
package com.renrolin.boost.clean.boost;

import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.main.BaseFinishActivity;

public class ToucBoostFinishActivity extends BaseFinishActivity {
    @Override
    public int getTitleResId() {
        return R.string.memory_speed;
    }

    @Override
    public int getAdPosition() {
        return 3;
    }

}
