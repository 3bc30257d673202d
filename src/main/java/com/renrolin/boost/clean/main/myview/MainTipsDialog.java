/*
 * Builds a dialog that lists feature switches the user has not yet turned on, and lets the user
 * enable the ticked ones in one step. showTips fills a TipAdapter through loadTips. loadTips adds
 * one preselected TipItem for each feature whose remote config type is 2 and whose stored user
 * state is still off. show refuses to open while the list is empty. Checkbox taps in each row
 * change the shared TipItem in place, and the footer's apply button walks the items in
 * applySelections before the dialog closes. Every cancel and dismiss path clears the adapter, so
 * the next showTips starts from an empty list.
 */
package com.renrolin.boost.clean.main.myview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.common.events.FlagHolder;
import com.renrolin.boost.clean.common.util.PrefUtil;
import com.renrolin.boost.clean.lock.overlay.OverlayPermissionManager;
import com.renrolin.boost.clean.main.AdConfigHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Main Dialog Tips
 */

public class MainTipsDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener {

    /**
     * The caller's cancel listener, kept here because setOnCancelListener is overridden to store
     * it. onCancel forwards to it before clearing the list.
     */
    private OnCancelListener cancelListener;
    /**
     * The caller's dismiss listener, forwarded from onDismiss in the same way.
     */
    private OnDismissListener dismissListener;
    /**
     * Created in initViews during construction; it holds the tip items that refreshAdapter
     * empties.
     */
    private TipAdapter tipAdapter;

    public MainTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        // This must run before setContentView in initViews, because Android rejects window
        // features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }

    /**
     * 获取screen size
     *
     * @param isWidth 宽或高
     * @return 屏幕宽度或高度
     */

    private int getScreenSize(boolean isWidth) {
        int screenSize;
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // API 13 and later read DisplayMetrics; older releases fall back to Display.getWidth and
        // getHeight. Both give pixels of the default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            screenSize = isWidth ? dm.widthPixels : dm.heightPixels;
        } else {
            screenSize = isWidth ? display.getWidth() : display.getHeight();
        }

        return screenSize;
    }

    /**
     * A resource id of 0 marks an absent string, so it maps to an empty string without a resources
     * lookup.
     */
    private String getStringOrEmpty(int resId) {
        return (resId == 0) ? "" : getContext().getString(resId);
    }

    /**
     * Appends without notifying the list; loadTips calls notifyDataSetChanged once after all tips
     * are added. type chooses the action applySelections takes, selected is the initial tick, and
     * shouldExpand decides whether the detail text starts visible.
     */
    private void addTip(int type, boolean selected, int titleId, int iconId, boolean shouldExpand, int contentId) {
        TipItem item = new TipItem();
        item.type = type;
        item.selected = selected;
        item.title = getStringOrEmpty(titleId);
        item.iconRes = iconId;
        item.showDetail = shouldExpand;
        item.detail = getStringOrEmpty(contentId);
        tipAdapter.addItem(item);
    }

    //dp转px
    private int dpToPx(int dp) {
        // 系统是数据显示密度
        float density = getContext().getResources().getDisplayMetrics().density;
        // 转换公式
        return (int) (dp * density + 0.5f);
    }

    /**
     * Inflates the dialog layout, adds the footer that holds the apply button, binds the adapter
     * and routes both buttons to onClick. It is called from the constructor, so the adapter exists
     * before any other method runs.
     */
    private void initViews() {
        // main inflater
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // main view
        View mainview = inflater.inflate(R.layout.layout_main_tips_dialog, null);
        // main components
        ImageView cancelButton = (ImageView) mainview.findViewById(R.id.bt_cancle);
        ScrollDisabledListView list = (ScrollDisabledListView) mainview.findViewById(R.id.lv_tips_content);
        // list view footer
        View footer = inflater.inflate(R.layout.layout_main_tips_footer, null);
        // The footer is added before setAdapter and is marked not selectable, so taps on it are
        // not treated as list item clicks. Older ListView releases also refuse footers added after
        // an adapter is set.
        list.addFooterView(footer, null, false);

        TextView applyButton = (TextView) footer.findViewById(R.id.bt_apply);
        // tip adatper
        tipAdapter = new TipAdapter(getContext());
        list.setAdapter(this.tipAdapter);

        // listeners
        cancelButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        // build view
        setContentView(mainview);
        // super is called directly because this class overrides both setters to only store the
        // caller's listeners. The dialog itself must receive the framework callbacks so it can
        // forward them and clear the list.
        super.setOnDismissListener(this);
        super.setOnCancelListener(this);
    }

    /**
     * Adapter over a plain ArrayList of TipItem. addItem and clearItems leave notification to the
     * caller, while setItem notifies at once because it follows a row tap.
     */
    private static class TipAdapter extends BaseAdapter {
        private List<TipItem> dataList = new ArrayList<>();
        private LayoutInflater inflater;

        public TipAdapter(Context context) {
            super();
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Returns the live backing list, so applySelections sees the toggles made by the row
         * checkboxes.
         */
        public List<TipItem> getItems() {
            return dataList;
        }

        void setItem(int index, TipItem item) {
            dataList.set(index, item);
            notifyDataSetChanged();
        }

        void addItem(TipItem item) {
            dataList.add(item);
        }

        void clearItems() {
            dataList.clear();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through its ViewHolder tag, then rebinds every field from the TipItem
         * at position, including visibility. A recycled row keeps whatever the previous item set,
         * so each field must be set again.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_layout_main_tips, parent, false);

                // create holder
                viewHolder = new ViewHolder();
                viewHolder.selectBox = (CheckBox) convertView.findViewById(R.id.cb_selected);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_title);
                viewHolder.showBox = (CheckBox) convertView.findViewById(R.id.cb_show);
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.content);
                // store
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final TipItem item = dataList.get(position);

            viewHolder.selectBox.setChecked(item.selected);
            viewHolder.titleView.setText(item.title);

            // Icon id 0 means no icon; among the tips added in loadTips, only the shortcut tip
            // passes one.
            if (item.iconRes == 0) {
                viewHolder.icon.setVisibility(View.GONE);
            } else {
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.icon.setImageResource(item.iconRes);
            }

            viewHolder.showBox.setChecked(item.showDetail);
            viewHolder.contentView.setText(item.detail);
            viewHolder.contentView.setVisibility(item.showDetail ? View.VISIBLE : View.GONE);


            // listeners
            viewHolder.selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener holds the position and item from this bind, and the count check
                    // skips the toggle if the list has since been cleared or shortened. The
                    // CheckBox has already flipped itself; setItem's notify then rebinds the row
                    // from the toggled field, so the box and the field agree.
                    if (getCount() > position) {
                        item.selected = !item.selected;
                        TipAdapter.this.setItem(position, item);
                    }
                }
            });

            viewHolder.showBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getCount() > position) {
                        // Flipping showDetail and notifying makes getView show or hide the detail
                        // text on the next bind.
                        item.showDetail = !item.showDetail;
                        TipAdapter.this.setItem(position, item);
                    }
                }
            });

            return convertView;
        }

        private static class ViewHolder {
            CheckBox selectBox;
            TextView titleView;
            ImageView icon;
            CheckBox showBox;
            TextView contentView;
        }
    }

    /**
     * Mutable row model. type is the code applySelections dispatches on: 1 lock, 2 shortcut, 3
     * unlock, 4 notification bar, 5 apkclean, each matching the preference setter that branch
     * calls.
     */
    private static class TipItem {
        int type;
        boolean selected;
        String title;
        int iconRes;
        boolean showDetail;
        String detail;
    }

    /**
     * Runs the action of each selected item; unticked items are ignored, and a type outside 1 to 5
     * matches no branch. The stored states it sets are the ones loadTips checks, so an applied tip
     * is not offered again.
     */
    private void applySelections() {
        if (this.tipAdapter == null) {
            return;
        }

        List<TipItem> items = this.tipAdapter.getItems();
        for (TipItem item : items) {
            // 某个开关是否被操作到
            int type = item.type;
            boolean selected = item.selected;
            if (type == 1 && selected) {
                // Type 1 also requests the overlay permission when it is not yet granted.
                AdPreferences.setUserLockState(getContext(), true);
                // request the permission
                OverlayPermissionManager.getInstance().requestIfNotGranted(getContext());
            }

            if (type == 2 && selected) {
                PrefUtil.createShortcut(getContext());
                AdPreferences.setUserShortcutState(getContext(), true);
            }

            if (type == 3 && selected) {
                AdPreferences.setLocalUnlockState(getContext(), true);
            }

            if (type == 4 && selected) {
                // Builds an enabled FlagHolder and posts it on the default EventBus before the notifybar state
                // is saved.
                FlagHolder holder = new FlagHolder();
                holder.setEnabled(true);
                EventBus.getDefault().post(holder);
                AdPreferences.setUserNotifybarState(getContext(), true);
            }

            if (type == 5 && selected) {
                AdPreferences.setUserApkcleanState(getContext(), true);
            }

        }
    }

    /**
     * Empties the list, then adds tips in the fixed order unlock, lock, apkclean, shortcut,
     * notification bar. Each tip needs its remote config type to equal 2 and its user state to be
     * off, and every tip starts ticked and collapsed.
     */
    private void loadTips() {
        // clear first
        refreshAdapter();

        // unlock
        if (AdConfigHelper.getUnlockConfigType(getContext()) == 2 && !AdPreferences.isLocalUnlockState(getContext())) {
            addTip(3, true, R.string.setting_unlock_title, 0, false, R.string.setting_enable_unlock_desc2);
        }

        if (AdConfigHelper.getLockConfigType(getContext()) == 2 && !AdPreferences.isUserLockState(getContext())) {
            addTip(1, true, R.string.setting_boostcharge_title, 0, false, R.string.setting_enable_boostcharge_desc2);
        }

        // apkclean
        // 卸载推荐开关
        if (AdConfigHelper.getApkcleanConfigType(getContext()) == 2 && !AdPreferences.isUserApkcleanState(getContext())) {
            addTip(5, true, R.string.setting_apkclean_title, 0, false, R.string.setting_enable_apkclean_desc);
        }

        if (AdConfigHelper.getShortcutConfigType(getContext()) == 2 && !AdPreferences.isUserShortcutState(getContext())) {
            addTip(2, true, R.string.setting_shortcut_title, R.drawable.quickicon, false, R.string.setting_enable_shortcut_desc);
        }

        //通知栏开关
        if (AdConfigHelper.getNotifybarConfigType(getContext()) == 2 && !AdPreferences.isUserNotifybarState(getContext())) {
            addTip(4, true, R.string.setting_notification_toggle_title, 0, false, R.string.setting_notification_toggle);
        }

        // A single notify covers every tip added above.
        if (this.tipAdapter != null) {
            this.tipAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Clears only when items exist, so the repeated calls from cancel, dismiss, onCancel and
     * onDismiss during one close notify only once.
     */
    private void refreshAdapter() {
        if ((this.tipAdapter == null) || (this.tipAdapter.getCount() <= 0)) {
            return;
        }

        this.tipAdapter.clearItems();
        this.tipAdapter.notifyDataSetChanged();
    }

    /**
     * 加载提示并显示（若尚未显示）
     */

    public void showTips() {
        // When the dialog is already open, the list is left as it is rather than reloaded under
        // the user.
        if (this.isShowing()) {
            return;
        }

        this.loadTips();
        // Goes through the overridden show, which stays closed when loadTips added nothing.
        show();
    }

    @Override
    public void cancel() {
        // The list is cleared before super.cancel. That call also reaches the overridden dismiss
        // and fires onCancel and onDismiss, and their clears find the list already empty.
        this.refreshAdapter();
        super.cancel();
    }

    @Override
    public void dismiss() {
        this.refreshAdapter();
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (this.cancelListener != null) {
            this.cancelListener.onCancel(dialogInterface);
        }
        this.refreshAdapter();
    }

    @Override
    public void onClick(View sender) {
        switch (sender.getId()) {
            // Apply has no break. After applySelections reads the ticked items, control falls into
            // the cancel case, so the dialog closes and the list is cleared only after the choices
            // are applied.
            case R.id.bt_apply: {
                this.applySelections();
            }
            case R.id.bt_cancle: {
                cancel();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialogInterface);
        }
        this.refreshAdapter();
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        // Stores the listener instead of registering it, since the dialog itself stays registered
        // as the framework listener.
        this.cancelListener = listener;
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void show() {
        // ensure have tips to show before building
        if ((this.tipAdapter == null) || (this.tipAdapter.getCount() <= 0)) {
            return;
        }
        // The animation style is set before super.show so that it applies to the entering window.
        getWindow().setWindowAnimations(R.style.mystyle);

        super.show();

        // The width is set after super.show, once the window exists. It is the screen width less
        // 40 dp: 1080 px at density 3.0 gives 1080 - 120 = 960 px.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = getScreenSize(true) - dpToPx(40);
        getWindow().setAttributes(attributes);
    }

}
