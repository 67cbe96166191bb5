// Stand-in for the maker's com.dcn.commpv1.DcnParams.RequestParams (not served by any registry): Time and Hash of one signed request.
package com.dcn.commpv1.DcnParams;

import dcn.libs.Utils.MD5Util;

/**
 * Signing scheme of this stand-in library (the backend stand-in checks the same one, with the same
 * key as Global.key, handed over through DcnGlobalVar.setKey):
 * <ul>
 * <li>Time: yyyyMMddHHmmss of (System.currentTimeMillis() + DcnGlobalVar timeDiff ms), fixed when
 * the RequestParams / AuthParams object is constructed (every getTime() of one instance gives the
 * same value).</li>
 * <li>RequestParams.getHash() = lowercase hex MD5 of UTF-8 (Time + Session + Key), Session being the
 * int given to DcnGlobalVar.setSession, in decimal.</li>
 * <li>AuthParams.getHash() = lowercase hex MD5 of UTF-8 (Time + AppId + Key) (no session yet).</li>
 * <li>AuthParams.getEncryptDeviceInfo() = lowercase hex of AES/ECB/PKCS5Padding(UTF-8 of AndroidId +
 * "|" + AppId), AES key = the 16 raw bytes of MD5(UTF-8 of Key + Time).</li>
 * <li>DCNEH.getAESEncryptStr(plain, time) = lowercase hex of AES/ECB/PKCS5Padding(UTF-8 plain), key =
 * the 16 raw bytes of MD5(UTF-8 of Key + time); null or empty plain gives "".</li>
 * </ul>
 * All values are hex or digits, so they go into URLs unencoded.
 */
public class RequestParams {

	private final String time;

	public RequestParams() {
		time = DcnGlobalVar.serverTime();
	}

	public String getTime() {
		return time;
	}

	public String getHash() {
		return MD5Util.createMD5(time + DcnGlobalVar.getSession() + DcnGlobalVar.getKey());
	}
}
