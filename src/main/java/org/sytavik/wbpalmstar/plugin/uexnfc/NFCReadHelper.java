/*
 * Reads the ID of an NFC tag shown to the host activity and keeps it as hex text. Foreground
 * dispatch is switched on only as a side effect of isNFCEnable and switched off by onPause, so
 * those calls must bracket the time reading is wanted. A matching tag arrives through onNewIntent,
 * which stores the ID and also puts it on the intent under "nfcmsg"; getNFCMsg returns it.
 */
package org.sytavik.wbpalmstar.plugin.uexnfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;

public class NFCReadHelper {

	/**
	 * Must be an Activity, since onPause, onNewIntent and isNFCEnable all cast it.
	 */
	private Context activity;
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	// 过滤器
	private IntentFilter[] intentFiltersArray;
	// 技术列表
	private String[][] techListsArray = {{NfcV.class.getName()},
			{MifareClassic.class.getName(), NfcA.class.getName(),
					Ndef.class.getName()},
			{IsoDep.class.getName(), NfcA.class.getName(),
					NdefFormatable.class.getName()},
			{NfcF.class.getName()},
			{NfcA.class.getName()} };
	private boolean nfcenable;
	/**
	 * Empty until a tag is read, and null when a zero-length ID is read in forward order.
	 */
	private String cardnum = "";
	
	public NFCReadHelper(Context context) {
		this.activity = context;
		init();
	}

	public void init() {
		nfcenable = true;
		nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
		// SINGLE_TOP delivers the tag intent to the running instance's onNewIntent instead of
		// starting another copy of the activity.
		pendingIntent = PendingIntent.getActivity(activity, 0, new Intent(activity,
				activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		intentFiltersArray = new IntentFilter[] { new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED) };
	}

	public void onPause() {
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch((Activity)activity);
		}
	}

	public void onNewIntent(Intent intent, boolean isReversed) {
		((Activity)activity).setIntent(intent);
		if(NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
			Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			cardnum = NFCReader.readCardId(tagFromIntent.getId(), isReversed);
			intent.putExtra("nfcmsg", cardnum);
		}
	}
	
	public String getNFCMsg() {
		// Folds both null and empty into "", so callers never get null.
		if (cardnum != null && cardnum.length() > 0) {
			return cardnum;
		} else {
			return "";
		}
	}
	
	public void setNFCEnable(boolean enable) {
		nfcenable = enable;
	}

	public boolean isNFCEnable() {
		// Every condition must hold, including the static switch in NFCReader and the device NFC
		// setting, before dispatch is enabled; onPause must later undo it.
		boolean ret = NFCReader.nfcReadCardEnable() && nfcenable && nfcAdapter != null && nfcAdapter.isEnabled();
		if (ret) {
			nfcAdapter.enableForegroundDispatch((Activity)activity, pendingIntent, intentFiltersArray,
					techListsArray);
		}
		return ret;
	}
}
