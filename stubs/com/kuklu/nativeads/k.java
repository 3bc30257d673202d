// Stand-in for the Kuklu SDK's native ad renderer type (one-letter names as the app calls them):
// a(Context, ViewGroup) creates the ad view, a(View, ad) renders into it, a(d) tells if it supports an ad.
package com.kuklu.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface k<T extends d> {
    View a(Context context, ViewGroup parent);

    void a(View view, T ad);

    boolean a(d ad);
}
