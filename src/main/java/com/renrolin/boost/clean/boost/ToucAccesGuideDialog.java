/*
 * Offers two buttons: open starts the accessibility settings for a result, and any other click
 * closes. Whatever result comes back, the activity finishes, so the user returns past it.
 */
package com.renrolin.boost.clean.boost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.renrolin.boost.clean.R;

/**
 * Asks the user to switch the accessibility service on. Open leads to the accessibility
 * settings and the dialog finishes when the user comes back; the boost screen then checks the
 * service again.
 */
public class ToucAccesGuideDialog extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acces_guide);
        findViewById(R.id.tv_guide_open).setOnClickListener(this);
        findViewById(R.id.tv_guide_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_guide_open) {
            // The request code is not checked; any result that comes back closes this screen.
            startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 1);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
