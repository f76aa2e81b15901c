/*
 * Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable). The served 1.2.29 cannot run
 * here: its native GIF decoder is built for Android only and fails to load under Robolectric. The app
 * uses it only as an ImageView (setImageResource, click listener), so this is a plain ImageView that
 * shows the first frame of the picture it is given.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
