/*
 * Hides the assigned activity's resultBox; activity must be set before run.
 */
package com.renrolin.boost.clean.junk;

import android.view.View;

class ResultBoxHider implements Runnable {
	ToucJunkCleanActivity activity;

	@Override
	public void run() {
		activity.resultBox.setVisibility(View.GONE);
	}
}
