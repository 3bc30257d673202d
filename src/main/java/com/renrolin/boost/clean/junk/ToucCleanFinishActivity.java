/*
 * Finish screen for junk cleaning; it supplies the base finish activity with the junk clean title
 * and ad position 4.
 */
package com.renrolin.boost.clean.junk;

import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.main.BaseFinishActivity;

public class ToucCleanFinishActivity extends BaseFinishActivity {

    @Override
    public int getTitleResId() {
        return R.string.junk_clean;
    }

    @Override
    public int getAdPosition() {
        return 4;
    }
}
