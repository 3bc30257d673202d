/*
 * Shows a policy page in a WebView, chosen by the url_type extra read in onCreate. The views are
 * bound first and the content is loaded after that.
 */
package com.renrolin.boost.clean.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.common.util.StringUtils;

/**
 * 隐私政策、用户协议设置界面
 */
public class WebActivity extends TrackedActivity {

  private TextView titleView;
  private ImageButton settingButton;

  private ImageView backButton;

  private WebView webView;

  private String urlType;

  private void initViews() {
    backButton = (ImageView) findViewById(R.id.iv_back);
    titleView = (TextView) findViewById(R.id.tv_title);
    webView = (WebView) findViewById(R.id.wb_privacy);
    settingButton = (ImageButton) findViewById(R.id.ib_setting);
    // 不需要设置更多，隐藏之
    settingButton.setVisibility(View.GONE);

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  private void loadContent() {
    // Only "private_policy" loads a page and sets the title; "user_exp", any other value or a
    // missing extra leave the WebView empty.
    if (!StringUtils.isEmpty(urlType) && urlType.toString().equals("private_policy")) {
      webView.loadUrl("https://docs.example/privacy-policy.html");
      titleView.setText(R.string.Privacy_Policy);
    } else if (!StringUtils.isEmpty(urlType) && urlType.toString().equals("user_exp")) {
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web);
    Intent intent = getIntent();
    if (intent != null) {
      urlType = intent.getStringExtra("url_type");
    }
    // initViews must run before loadContent, which uses webView and titleView.
    initViews();
    loadContent();
  }

}
