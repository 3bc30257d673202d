/*
 * Backs the app list with its own ArrayList of AppInfo. The activity empties and refills that list
 * with clearApps and addApps for each tab, and shrinks it with removeApp when a package is
 * uninstalled; the caller must notify the adapter afterwards. getView reuses row views through a
 * ViewHolder tag. It wires each row's uninstall button to log an event and open the system
 * uninstall screen for that row's package.
 */
package com.renrolin.boost.clean.softwaremanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrolin.boost.ads.internal.bean.LocationInfoBean;
import com.renrolin.boost.clean.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppListAdapter extends BaseAdapter {

    /**
     * The adapter's own list. addApps copies references into it, so clearing or removing here
     * leaves the caller's lists untouched.
     */
    public List<AppInfo> apps;
    LayoutInflater inflater = null;
    private Context context;

    public void clearApps() {
        apps.clear();
    }

    /**
     * 根据包名，移除应用程序
     */
    public void removeApp(String packageName) {
        // A null or empty name is ignored.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // 查询哪个元素与之对应。
        AppInfo removeApp = null;
        // Only the first entry with a matching package name is removed; a duplicate entry would
        // stay.
        for (AppInfo appInfo : apps) {
            if (TextUtils.equals(appInfo.getPackageName(), packageName)) {
                removeApp = appInfo;
                break;
            }
        }

        // 在当前集合中，删除应用程序。
        if (removeApp != null) {
            apps.remove(removeApp);
        }
    }

    public void addApps(List<AppInfo> newApps) {
        // Null or empty input leaves the list unchanged.
        if (newApps == null || newApps.size() == 0) {
            return;
        }
        apps.addAll(newApps);
    }

    public AppListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        apps = new ArrayList<AppInfo>();
        apps.clear();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after removeApp.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated and tagged only when there is no recycled view; a recycled row
        // reuses the views cached in its holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_software, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.name = (TextView) convertView.findViewById(R.id.app_name);
            holder.size = (TextView) convertView.findViewById(R.id.app_size);
            holder.uninstallButton = (TextView) convertView.findViewById(R.id.riple_uninstall);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AppInfo appInfo = (AppInfo) getItem(position);
        if (appInfo != null) {
            holder.icon.setImageDrawable(appInfo.getIcon());
            holder.name.setText(appInfo.getName());
            if (appInfo.isOnInternalStorage()) {
                // For example, 1572864 bytes shows as 1.5 MB, and a size still at 0 shows as 0 B.
                holder.size.setText(SizeFormatter.formatSize(appInfo.getSize()));
            } else {
                holder.size.setText(SizeFormatter.formatSize(appInfo.getSize()));
            }

        }
        // A new listener is set on every bind, so a recycled row's button always acts on the
        // appInfo of its current position.
        holder.uninstallButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 统计点击App卸载事件
                LocationInfoBean locationInfo = new LocationInfoBean(v.getContext());
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("country", locationInfo.getCountry());
                MobclickAgent.onEvent(v.getContext(), "click_app_uninstall_count", map);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setAction(Intent.ACTION_DELETE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The second setAction replaced the first, so this is ACTION_DELETE with a
                // package: URI, which asks the system to uninstall that package. The activity's
                // package-removed receiver later drops the row.
                intent.setData(Uri.parse("package:" + appInfo.getPackageName()));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name, size;
        TextView uninstallButton;
    }

}
