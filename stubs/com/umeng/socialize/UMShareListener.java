// Stand-in for the Umeng share SDK's UMShareListener (not served by any registry): told which target a share went to.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
	void onResult(SHARE_MEDIA platform);
}
