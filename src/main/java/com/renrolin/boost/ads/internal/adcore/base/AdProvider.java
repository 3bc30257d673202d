/*
 * Base for a loaded ad: holds its config, the network ad object stored after loading, a display
 * position, a load time and an ordering value. Subclasses supply only createRenderer; show and
 * showInGroup both go through prepareRenderer, which stores the position before building the
 * renderer, then call createView and bindAd in that order. showInGroup also cross-fades the new
 * view over whatever the container showed before. orderComparator sorts providers by ascending
 * order.
 */
package com.renrolin.boost.ads.internal.adcore.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Comparator;

public abstract class AdProvider {

    protected AdConfig config;
    protected Object adObject;
    protected int position;
    protected long loadedAt;
    protected long order;

    public AdProvider(AdConfig config) {
        this.config = config;
    }

    /**
     * Adds the bound view full size to the container and fades the child beneath it out while the
     * new one fades in over 1000 ms. If bindAd returns null, as the interstitial providers do,
     * nothing is added and the container comes back unchanged.
     */
    public View showInGroup(int position, ViewGroup container) {
        AdRenderer renderer = prepareRenderer(container.getContext(), position);
        renderer.createView(container);
        final View view = renderer.bindAd(adObject);
        if (view != null) {
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            int childCount = container.getChildCount();
            if (childCount > 1) {
                // switch view
                final View previous = container.getChildAt(childCount - 2);
                if (previous == view)
                    return container;
                ValueAnimator va = ValueAnimator.ofFloat(0, 1);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alpha = (float) animation.getAnimatedValue();
                        previous.setAlpha(1 - alpha);
                        view.setAlpha(alpha);
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // remove previous ad view
                        while (container.getChildCount() > 1) {
                            container.removeViewAt(0);
                        }
                    }
                });
                va.setDuration(1000);
                va.start();
            }
        }
        return container;
    }

    protected abstract AdRenderer createRenderer(Context context);

    public AdRenderer prepareRenderer(Context context, int position) {
        // The position is set before createRenderer because subclasses such as ChoiceProvider pick
        // their renderer from it.
        setPosition(position);
        return createRenderer(context);
    }

    /**
     * Shows without a parent: createView gets null and bindAd's result is returned as is, which is
     * null for the interstitial providers.
     */
    public Object show(int position, Context context) {
        AdRenderer renderer = prepareRenderer(context, position);
        renderer.createView(null);
        return renderer.bindAd(adObject);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLoadedAt(long loadedAt) {
        this.loadedAt = loadedAt;
    }

    public void setAdObject(Object adObject) {
        this.adObject = adObject;
    }

    /**
     * False here; the Facebook providers and ChoiceProvider override it with a one-hour limit.
     */
    public boolean isExpired() {
        return false;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    /**
     * An order of 0 counts as unset.
     */
    public boolean hasNoOrder() {
        return order == 0;
    }

    public AdConfig getConfig() {
        return config;
    }

    public long getOrder() {
        return order;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Sorts by ascending order, using comparisons rather than subtraction so a large gap between
     * two long values cannot overflow an int result.
     */
    public static final Comparator<AdProvider> orderComparator = new Comparator<AdProvider>() {
        public int compareByOrder(AdProvider lhs, AdProvider rhs) {
            return lhs.getOrder() == rhs.getOrder() ? 0 : lhs.getOrder() > rhs.getOrder() ? 1 : -1;
        }

        @Override
        public int compare(AdProvider lhs, AdProvider rhs) {
            return compareByOrder(lhs, rhs);
        }
    };
}
