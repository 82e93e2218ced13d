/*
 * Runs NFCReadActivity under Robolectric with a shadow NFC adapter. The tests check that the
 * helper enables foreground dispatch on resume and disables it on pause, and that it does nothing
 * when turned off or when there is no NFC. They also check that tag ids come out as hex.
 */
package org.sytavik.wbpalmstar.plugin.uexnfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

@RunWith(RobolectricTestRunner.class)
public class NFCReadHelperTest {

	/**
	 * Set only when phone is called with hardware present, so tests without hardware must not read
	 * it.
	 */
	private ShadowNfcAdapter nfc;

	/**
	 * Sets the hardware flag and the package feature together so both kinds of check see the same
	 * phone, and returns an activity that is not yet created.
	 */
	private ActivityController<NFCReadActivity> phone(boolean hasNfc, boolean nfcOn) {
		Application app = RuntimeEnvironment.getApplication();
		ShadowNfcAdapter.setNfcHardwareExists(hasNfc);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, hasNfc);
		if (hasNfc) {
			nfc = shadowOf(NfcAdapter.getDefaultAdapter(app));
			nfc.setEnabled(nfcOn);
		}
		return Robolectric.buildActivity(NFCReadActivity.class);
	}

	private static Intent tagIntent(byte[] id) {
		// Builds the intent a discovered tag would deliver, holding a mock tag with the given id
		// and no tech entries.
		return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG,
				Tag.createMockTag(id, new int[0], new Bundle[0], 0L));
	}

	@Test
	public void resumeEnablesForegroundDispatch() {
		NFCReadActivity activity = phone(true, true).create().resume().get();
		assertSame(activity, nfc.getEnabledActivity());
		assertEquals(NfcAdapter.ACTION_TECH_DISCOVERED, nfc.getFilters()[0].getAction(0));
		assertEquals(5, nfc.getTechLists().length);
		assertTrue(activity.helper.isNFCEnable());
	}

	@Test
	public void nothingIsEnabledWhenTurnedOffNfcOffOrNoNfc() {
		ActivityController<NFCReadActivity> controller = phone(true, true).create();
		// This is switched off before resume, so resume must leave dispatch off even though NFC
		// itself is on.
		controller.get().helper.setNFCEnable(false);
		assertFalse(controller.resume().get().helper.isNFCEnable());
		assertNull(nfc.getEnabledActivity());

		assertFalse(phone(true, false).create().resume().get().helper.isNFCEnable());
		assertNull(nfc.getEnabledActivity());

		assertFalse(phone(false, false).create().resume().pause().get().helper.isNFCEnable());
	}

	@Test
	public void pauseDisablesForegroundDispatch() {
		NFCReadActivity activity = phone(true, true).create().resume().pause().get();
		assertSame(activity, nfc.getDisabledActivity());
	}

	@Test
	public void readsCardThatThePhoneDelivers() throws Exception {
		ActivityController<NFCReadActivity> controller = phone(true, true).create().resume();
		NFCReadActivity activity = controller.get();
		byte[] id = {4, (byte) 0xA1, 11, -1};
		assertEquals("", activity.helper.getNFCMsg());
		// Fires the pending intent the helper registered, then feeds the started intent back
		// through onNewIntent, as a real tag tap would.
		nfc.getIntent().send(activity, 0, tagIntent(id));
		controller.newIntent(shadowOf(activity).getNextStartedActivity());
		// Each byte becomes two upper-case hex digits: 4 gives 04, 0xA1 gives A1, 11 gives 0B and
		// -1 gives FF.
		assertEquals("04A10BFF", activity.helper.getNFCMsg());
		assertEquals("04A10BFF", activity.getIntent().getStringExtra("nfcmsg"));
		assertEquals("04A10BFF", activity.getTitle().toString());

		activity.helper.onNewIntent(tagIntent(id), true);
		assertEquals("FF0BA104", activity.helper.getNFCMsg());
		// readCardId returns null for an empty id when not reversed, yet the helper still reports
		// an empty message.
		activity.helper.onNewIntent(tagIntent(new byte[0]), false);
		assertEquals("", activity.helper.getNFCMsg());
	}

	@Test
	public void readCardIdWritesEachByteAsTwoHexDigits() {
		byte[] id = {0, 10, (byte) 0x80, -1};
		assertEquals("000A80FF", NFCReader.readCardId(id, false));
		assertEquals("FF800A00", NFCReader.readCardId(id, true));
		assertEquals("", NFCReader.readCardId(new byte[0], true));
		// Empty input depends on the flag: reversed gives an empty string, unreversed gives null.
		assertNull(NFCReader.readCardId(new byte[0], false));
	}
}
