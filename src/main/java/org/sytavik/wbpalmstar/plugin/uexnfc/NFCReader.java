/*
 * Turns a tag ID byte array into upper-case hex text, in the given byte order or reversed. A
 * static string switch, set to "1", decides whether card reading is allowed.
 */
package org.sytavik.wbpalmstar.plugin.uexnfc;

public class NFCReader {
	
	private static String nfcReadCardEnable = "1";
	
    public static String readCardId(byte[] id, boolean isReverse){
        if (isReverse) {
			return reverseId(id);
		}else {
			return positiveId(id);
		}
    }

	private static String reverseId(byte[] id) {
		String cardnum = "";
		for(int i = id.length - 1; i >= 0; i--) {
			// Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair; for
			// example 0x0A gives 266, then "10a", then "0a".
			cardnum += Integer.toString((id[i] & 0xFF) + 0x100, 16).substring(1);
		}
		return cardnum.toUpperCase();
	}
	
	private static String positiveId(byte[] id) {
		char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray(); 
		// A null or empty ID gives null here, while the reversed path gives "" for an empty ID.
		if (id == null || id.length == 0) {  
			return null;
		}  
		char[] ret = new char[2 * id.length];  
		int i = 0;  
		for (int j = 0; i < id.length; j += 2) {  
			// Masking after the shift drops sign-extended bits, so byte 0xAB gives 'A' and then
			// 'B'.
			ret[j] = HEX_DIGITS[id[i] >>> 4 & 0xF];  
			ret[j + 1] = HEX_DIGITS[id[i] & 0xF];  
			i++;  
		}  
		return new String(ret).toUpperCase();
	}

	public static boolean nfcReadCardEnable() {
		return nfcReadCardEnable.equalsIgnoreCase("1");
	}
	
	
}
