/*
 * Stand-in for the China Merchants Bank secure keyboard (cmb.pb.util.CMBKeyboardFunc; no registry
 * serves it). The native keyboard does not exist here, so it handles no URL: HandleUrlCall answers
 * false and the WebView loads the URL itself.
 */
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {
	public CMBKeyboardFunc(Activity activity) {
	}

	public boolean HandleUrlCall(WebView view, String url) {
		return false;
	}
}
