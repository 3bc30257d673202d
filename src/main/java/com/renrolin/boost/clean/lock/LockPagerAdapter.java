/*
 * Serves a two-page ViewPager from two views inflated elsewhere: position 0 is the space page and
 * position 1 is the lock page. instantiateItem adds the stored view and returns that same view as
 * the page key, which lets isViewFromObject compare by identity and destroyItem remove it by
 * casting the key back.
 */
package com.renrolin.boost.clean.lock;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class LockPagerAdapter extends PagerAdapter {

    /**
     * Filled from the constructor's keyguardView argument and shown at position 1.
     */
    private View lockPage;
    private View spacePage;

    public LockPagerAdapter(View keyguardView, View spaceView) {
        this.lockPage = keyguardView;
        this.spacePage = spaceView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Each page is a single view instance, so it must leave the container here before
        // instantiateItem can add it again, because a view that already has a parent cannot be
        // added twice.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;

        switch (position) {
            case 0:
                container.addView(spacePage);
                view = spacePage;
                break;
            case 1:
                container.addView(lockPage);
                view = lockPage;
                break;
        }

        return view;
    }
}
