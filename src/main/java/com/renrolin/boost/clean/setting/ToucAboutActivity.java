/*
 * Shows the about screen. It inflates activity_about, fills the version text from
 * PrefUtil.getVersionName(), and closes itself when the title bar is tapped.
 */
package com.renrolin.boost.clean.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.common.TrackedActivity;
import com.renrolin.boost.clean.common.util.PrefUtil;

public class ToucAboutActivity extends TrackedActivity implements View.OnClickListener
{
    // 标题
    private LinearLayout titleLayout;
    private TextView versionNameView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        titleLayout.setOnClickListener(this);
        versionNameView = (TextView) findViewById(R.id.tv_version_name);
        versionNameView.setText(PrefUtil.getVersionName());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // The title bar is the only view registered with this listener, so this is the only case
        // that can match.
        case R.id.ll_title:
            finish();
            break;
        }
    }


}
