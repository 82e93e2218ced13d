/*
 * Keeps an NFCReadHelper in step with the activity lifecycle: resume turns reading on, pause turns
 * it off, and each delivered tag intent is read and its card id shown as the title.
 */
package org.sytavik.wbpalmstar.plugin.uexnfc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Example: an app's Activity wired to NFCReadHelper. Its title shows the last card read.
 */
public class NFCReadActivity extends Activity {

	NFCReadHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = new NFCReadHelper(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		helper.isNFCEnable();
	}

	@Override
	protected void onPause() {
		helper.onPause();
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Passing false keeps the id bytes in order, and true would reverse them.
		helper.onNewIntent(intent, false);
		setTitle(helper.getNFCMsg());
	}
}
