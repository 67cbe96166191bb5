// Stand-in for the maker's digicloud.DCNEH.DCNEH (not served by any registry): AES encryption of a password with a key derived from the request Time and the shared key.
package digicloud.DCNEH;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.dcn.commpv1.DcnParams.DcnGlobalVar;

/**
 * getAESEncryptStr(plain, time) = lowercase hex of AES/ECB/PKCS5Padding(UTF-8 bytes of plain), the
 * AES key being the 16 raw bytes of MD5(UTF-8 bytes of Key + time), Key from DcnGlobalVar.setKey
 * and time the Time of the request that carries the result. Null or empty plain gives "", and it
 * never throws (a cipher failure also gives ""). The server decrypts with the same key and the
 * request's Time. This is the scheme written in RequestParams.
 */
public class DCNEH {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String getAESEncryptStr(String plain, String time) {
		if (plain == null || plain.length() == 0) {
			return "";
		}
		try {
			byte[] key = MessageDigest.getInstance("MD5").digest((DcnGlobalVar.getKey() + time).getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			byte[] data = cipher.doFinal(plain.getBytes("UTF-8"));
			char[] out = new char[data.length * 2];
			for (int i = 0; i < data.length; i++) {
				out[i * 2] = HEX[(data[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[data[i] & 0x0f];
			}
			return new String(out);
		} catch (Exception e) {
			return "";
		}
	}
}
