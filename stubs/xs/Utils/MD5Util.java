// Stand-in for the maker's xs.Utils.MD5Util (not served by any registry): the same lowercase hex MD5 of UTF-8 as dcn.libs.Utils.MD5Util.
package xs.Utils;

/**
 * Same digest as dcn.libs.Utils.MD5Util (the app mixes both when it names cached image files), so
 * it hands the work to that class.
 */
public class MD5Util {

	public static String createMD5(String s) {
		return dcn.libs.Utils.MD5Util.createMD5(s);
	}
}
