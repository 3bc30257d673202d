/*
 * Checks the same app op as the stock path on every API level and asks for it through the vendor's
 * app permission editor, naming this package in the extra.
 */
package com.renrolin.boost.clean.lock.overlay;

import android.content.Context;
import android.content.Intent;

/**
 * Overlay permission on MIUI: the app op, set in MIUI's app permission editor.
 */
public class PrimaryRomPermission {

    public static boolean checkPermission(Context context) {
        return FallbackRomPermission.checkOp(context);
    }

    public static void applyPermission(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        FallbackRomPermission.startOrFallback(context, intent);
    }
}
