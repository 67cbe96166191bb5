// Stand-in for the maker's dcn.libs.HttpConnection.DcnAsyncHttpResponse (not served by any registry): the callback interfaces of DcnHttpConnection.
package dcn.libs.HttpConnection;

/**
 * Holder of the two callback types DcnHttpConnection answers, always on the main looper.
 */
public class DcnAsyncHttpResponse {

	/** Answer of a GET, form POST or upload. */
	public static interface OnDcnAsyncHttpResponseStr {
		/** The reply body decoded as text, never null ("" for an empty body). */
		void onDone(String response);

		/**
		 * errorCode: the HTTP status of a reply of 400 or more, else -1 (connect, timeout, I/O);
		 * e is never null and has a message.
		 */
		void onError(int errorCode, Exception e);
	}

	/** Answer of a file download. */
	public static interface OnDcnAsyncHttpResponseDownFile {
		/** true: the file is at the local path (downloaded, or already there and kept). */
		void onDone(boolean ok);

		/** Same contract as OnDcnAsyncHttpResponseStr.onError. */
		void onError(int errorCode, Exception e);
	}
}
