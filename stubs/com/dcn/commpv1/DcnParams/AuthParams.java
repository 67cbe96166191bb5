// Stand-in for the maker's com.dcn.commpv1.DcnParams.AuthParams (not served by any registry): Time, Hash and encrypted device info of the login request.
package com.dcn.commpv1.DcnParams;

import dcn.libs.Utils.MD5Util;
import digicloud.DCNEH.DCNEH;

/**
 * Parameters of the login request, made before a session exists. The scheme (see RequestParams):
 * Time fixed at construction; Hash = lowercase hex MD5 of (Time + AppId + Key); Data =
 * lowercase hex of AES/ECB/PKCS5Padding(AndroidId + "|" + AppId) keyed with MD5(Key + Time).
 */
public class AuthParams {

	private final String time;

	public AuthParams() {
		time = DcnGlobalVar.serverTime();
	}

	public String getTime() {
		return time;
	}

	public String getHash() {
		return MD5Util.createMD5(time + DcnGlobalVar.getAppId() + DcnGlobalVar.getKey());
	}

	public String getEncryptDeviceInfo() {
		return DCNEH.getAESEncryptStr(DcnGlobalVar.getAndroidId() + "|" + DcnGlobalVar.getAppId(), time);
	}
}
