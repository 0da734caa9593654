// Stand-in for the com.pda.common.util Base64 helper: encode(byte[]) gives standard Base64 on
// one line (no line breaks), via android.util.Base64 NO_WRAP. Callers: common/VolleyUntil
// (request digest), WrongDeclareActivity and UploadThread (image upload).
package com.pda.common.util;

public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
