/*
 * Broadcast receiver whose onReceive is empty, so any broadcast delivered to it is accepted and
 * dropped.
 */
package com.renrolin.boost.clean.junk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NoOpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
