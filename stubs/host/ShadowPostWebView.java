/*
 * Host part: Robolectric's WebView records loadUrl but not postUrl. This shadow records the last
 * posted URL and its body too (use it with {@code @Config(shadows = ShadowPostWebView.class)}).
 */
package host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowPostWebView extends ShadowWebView {
	private String lastPostedUrl;
	private byte[] lastPostData;

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		lastPostedUrl = url;
		lastPostData = postData;
	}

	public String getLastPostedUrl() {
		return lastPostedUrl;
	}

	public byte[] getLastPostData() {
		return lastPostData;
	}
}
