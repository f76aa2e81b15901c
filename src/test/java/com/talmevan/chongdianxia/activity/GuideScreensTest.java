/*
 * Checks the guide, welcome and scanning screens, each built directly with Robolectric. The small
 * guide screens close on their button or on the close broadcast, and the paged guides show their
 * page counts and dot indicators. The web screens load their fixed addresses, the GIF screen swaps
 * its two images, and the capture screen returns a decoded QR code as its result. qrFrame builds a
 * synthetic camera frame that the capture test here and MainScreenTest's scan test feed to the
 * camera's preview callback.
 */
package com.talmevan.chongdianxia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talmevan.chongdianxia.AppTestBase;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.constant.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class GuideScreensTest extends AppTestBase {

	@Test
	public void guideYeClosesOnItsButtonOrTheBroadcast() {
		GuideYe1 one = Robolectric.buildActivity(GuideYe1.class).setup().get();
		one.findViewById(R.id.guide_dump).performClick();
		assertTrue(one.isFinishing());
		GuideYe2 two = Robolectric.buildActivity(GuideYe2.class).setup().get();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Constant.CloseGuild));
		// The broadcast is delivered through the main looper, so the looper must be idled before
		// the finish can be seen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(two.isFinishing());
	}

	@Test
	public void guidePagePagesWithDotsAndItsLastPageClosesIt() {
		GuidePage a = Robolectric.buildActivity(GuidePage.class).setup().visible().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.guild_viewpager);
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.tagtipsBox);
		assertEquals(7, pager.getAdapter().getCount());
		assertEquals(7, dots.getChildCount());
		// Jumps without animation to the last of the seven pages; idling lets the page change
		// repaint the dots, so only dot 6 shows the chosen drawable.
		pager.setCurrentItem(6, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.homead_choose, shadowOf(dots.getChildAt(6).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.homead_nochoose, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertFalse(a.isFinishing());
		// The enter button lives in the last page fragment's view, reached through the activity's
		// allfragment list.
		a.allfragment.get(6).getView().findViewById(R.id.guide_enter).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void guildHasThreePagesAndCloses() {
		Guild a = Robolectric.buildActivity(Guild.class).setup().get();
		assertEquals(3, ((ViewPager) a.findViewById(R.id.guild_viewpager)).getAdapter().getCount());
		a.findViewById(R.id.guild_dump).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void webPagesLoadTheirAddresses() throws Exception {
		GuideH5 guide = Robolectric.buildActivity(GuideH5.class).setup().get();
		assertEquals("file:///android_asset/cdx/html/welcome.html",
				shadowOf((WebView) guide.findViewById(R.id.guide_webview)).getLastLoadedUrl());
		// The asset must really exist and hold the app name, not just be named in the load call.
		assertTrue(new String(guide.getAssets().open("cdx/html/welcome.html").readAllBytes(), "UTF-8").contains("充电侠"));
		Community community = Robolectric.buildActivity(Community.class).setup().get();
		assertEquals(Constant.SheQu,
				shadowOf((WebView) community.findViewById(R.id.publich5_webview)).getLastLoadedUrl());
	}

	@Test
	public void gifTestSwitchesItsTwoImages() {
		GifTestActivity a = Robolectric.buildActivity(GifTestActivity.class).setup().get();
		android.widget.ImageView gif = (android.widget.ImageView) a.findViewById(R.id.img_gif);
		a.to_change(gif);
		assertEquals(R.drawable.test, shadowOf(gif.getDrawable()).getCreatedFromResId());
		a.to_change2(gif);
		assertEquals(R.drawable.loading, shadowOf(gif.getDrawable()).getCreatedFromResId());
	}

	/** A camera preview frame (Y plane, then chroma) showing a QR code of the text. */
	static byte[] qrFrame(String text, int w, int h) throws Exception {
		// The code is encoded as an h-by-h square so that it fits the frame's height; for a 640 by
		// 480 preview it is 480 by 480.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, h, h);
		// The buffer holds w*h luma bytes followed by half as many chroma bytes; for 640 by 480
		// that is 307200 plus 153600, or 460800 bytes.
		byte[] frame = new byte[w * h * 3 / 2];
		// Every byte starts at 0xff, so the background reads as full brightness.
		java.util.Arrays.fill(frame, (byte) 0xff);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < h; x++) {
				if (m.get(x, y)) {
					// Dark modules become 0 in the luma plane, shifted right by (w - h) / 2 to
					// centre the square; with w 640 and h 480 the shift is 80 columns.
					frame[y * w + x + (w - h) / 2] = 0;
				}
			}
		}
		return frame;
	}

	@Test
	public void captureReturnsTheDecodedCode() throws Exception {
		ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class).setup();
		CaptureActivity a = c.get();
		// Frames are sized from the camera's own preview size, so they match what the capture
		// screen decodes.
		Camera.Size size = a.camera.getParameters().getPreviewSize();
		// a frame with no code is passed over
		shadowOf(a.camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		assertFalse(a.isFinishing());
		shadowOf(a.camera).invokePreviewCallback(qrFrame("1234567890123456", size.width, size.height));
		// A decoded code finishes the screen and puts the text in the result's "result" extra.
		assertTrue(a.isFinishing());
		assertEquals("1234567890123456", shadowOf(a).getResultIntent().getStringExtra("result"));
	}
}
