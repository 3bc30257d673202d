/*
 * Checks and requests the permission to draw over other apps, choosing a path by API level and by
 * the ROM kind that RomTypeChecker reports. One lazily created shared instance holds the single
 * tip dialog, and every request path goes through it. A request first shows a non-cancelable tip
 * dialog, and only its positive button goes on to a vendor-specific applyPermission call or to the
 * system overlay settings screen. A negative answer only closes the dialog.
 */
package com.renrolin.boost.clean.lock.overlay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.renrolin.boost.clean.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OverlayPermissionManager {

    /**
     * Volatile is needed by the double-checked locking in getInstance, so that another thread
     * never sees a half-built instance.
     */
    private static volatile OverlayPermissionManager instance;

    /**
     * Holds at most one tip dialog; showDialog dismisses the one already showing before replacing
     * it.
     */
    private Dialog dialog;

    /**
     * The lock is only taken while instance is still null, and the second null check stops two
     * threads that both passed the first check from building two instances.
     */
    public static OverlayPermissionManager getInstance() {
        if (instance == null) {
            synchronized (OverlayPermissionManager.class) {
                if (instance == null) {
                    instance = new OverlayPermissionManager();
                }
            }
        }

        return instance;
    }

    /**
     * Receives true from the positive button and false from the negative one.
     */
    private interface ResultCallback {

        void onResult(boolean isSuccess);
    }

    private void showTipDialog(Context context, ResultCallback callback) {
        String message = context.getResources().getString(
                R.string.permission_float_dialogtip_message);
        showDialog(context, message, callback);
    }

    /**
     * Because the dialog is not cancelable, back presses and outside touches cannot close it, so
     * the callback always gets an answer from one of the two buttons.
     */
    private void showDialog(Context context, String message, final ResultCallback callback) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new android.app.AlertDialog.Builder(context).setCancelable(false)
                .setTitle("").setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.permission_float_dialogtip_btn_open),
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The callback runs before dismiss, so a request starts even if dismissing
                        // fails.
                        callback.onResult(true);
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton(context.getResources().getString(R.string.permission_float_dialogtip_btn_notopen),
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callback.onResult(false);
                        dialogInterface.dismiss();
                    }
                }).create();

        // Showing on a finishing activity's window can fail because the window is going away, so
        // the dialog is built and stored but never shown.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // The field is only cleared when the dialog was showing; a dialog that was built but
            // never shown stays referenced.
            dialog = null;
        }
    }

    private boolean isSecondaryRomGranted(Context context) {
        return SecondaryRomPermission.checkPermission(context);
    }

    private boolean isPrimaryRomGranted(Context context) {
        return PrimaryRomPermission.checkPermission(context);
    }

    private boolean isVendorOverlayGranted(Context context) {
        return VendorOverlayPermission.checkPermission(context);
    }

    private boolean isFallbackRomGranted(Context context) {
        return FallbackRomPermission.checkPermission(context);
    }

    /**
     * On a vendor-overlay ROM the vendor check decides. Otherwise, on API 23 and up,
     * Settings.canDrawOverlays is called by reflection. Below 23 the result is true.
     */
    private boolean isOverlayAllowed(Context context) {
        if (RomTypeChecker.isVendorOverlayRom()) {
            return isVendorOverlayGranted(context);
        }

        // Stays true when the reflective call throws, so a failed check counts as granted.
        Boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class clazz = Settings.class;
                Method method = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                result = (Boolean) method.invoke(null, context);
            } catch (Exception e) {
                // keeps the default when the check cannot be made
            }
        }

        return result;
    }

    /**
     * Like the other request methods below, it shows the tip and calls the matching
     * applyPermission only after the positive button.
     */
    private void requestFallbackRom(final Context context) {
        showTipDialog(context, new ResultCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    FallbackRomPermission.applyPermission(context);
                }

            }
        });
    }

    private void requestSecondaryRom(final Context context) {
        showTipDialog(context, new ResultCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    SecondaryRomPermission.applyPermission(context);
                }
            }
        });
    }

    private void requestVendorOverlay(final Context context) {
        showTipDialog(context, new ResultCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    VendorOverlayPermission.applyPermission(context);
                }
            }
        });
    }

    private void requestPrimaryRom(final Context context) {
        showTipDialog(context, new ResultCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    PrimaryRomPermission.applyPermission(context);
                }
            }
        });
    }

    /**
     * The vendor-overlay ROM comes first at any API level; on other ROMs below API 23 nothing
     * happens.
     */
    private void requestOverlaySettings(final Context context) {
        if (RomTypeChecker.isVendorOverlayRom()) {
            requestVendorOverlay(context);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showTipDialog(context, new ResultCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    if (isSuccess) {
                        try {
                            Class clazz = Settings.class;
                            // The action constant is read reflectively, and the package URI opens
                            // the settings page on this app's own entry.
                            Field field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
                            Intent intent = new Intent(field.get(null).toString());
                            // NEW_TASK is required because the context may not be an activity, and
                            // starting an activity from a plain context without it throws.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            context.startActivity(intent);

                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    // Request the overlay permission when it is not granted yet
    public void requestIfNotGranted(Context context) {
        if (!hasPermission(context)) {
            openPermissionPage(context);
        }
    }

    // Check whether the overlay permission is granted
    public boolean hasPermission(Context context) {
        // Below API 23 the first matching ROM kind decides. If none matches, isOverlayAllowed
        // returns true unless the ROM is a vendor-overlay one. For example, on API 22 with no
        // known ROM kind, the result is true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomTypeChecker.isPrimaryRom()) {
                return isPrimaryRomGranted(context);
            } else if (RomTypeChecker.isVendorOverlayRom()) {
                return isVendorOverlayGranted(context);
            } else if (RomTypeChecker.isSecondaryRom()) {
                return isSecondaryRomGranted(context);
            } else if (RomTypeChecker.isFallbackRom()) {
                return isFallbackRomGranted(context);
            }
        }

        return isOverlayAllowed(context);
    }

    // Open permission page
    public void openPermissionPage(Context context) {
        // Below API 23 the ROM branch shows its tip, and then requestOverlaySettings runs as well.
        // It acts again only on a vendor-overlay ROM, and its new dialog replaces the first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomTypeChecker.isPrimaryRom()) {
                requestPrimaryRom(context);
            } else if (RomTypeChecker.isVendorOverlayRom()) {
                requestVendorOverlay(context);
            } else if (RomTypeChecker.isSecondaryRom()) {
                requestSecondaryRom(context);
            } else if (RomTypeChecker.isFallbackRom()) {
                requestFallbackRom(context);
            }
        }

        requestOverlaySettings(context);
    }
}
