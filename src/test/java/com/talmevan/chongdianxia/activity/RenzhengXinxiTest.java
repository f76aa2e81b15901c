/*
 * Tests the identity-verification screen: choosing photos, sending them for review, and reopening
 * the screen to see the review state and the stored photo. choosePhoto drives the whole pick
 * chain. It taps a slot, which opens the popup held in mPopupWindow. It picks from the gallery and
 * returns that result, which makes the screen ask for a crop, then returns a 360x240 bitmap as the
 * crop result. Uploads finish asynchronously, so each test holds until the backend's custImgs and
 * identified arrays are filled before it reads them.
 */
package com.talmevan.chongdianxia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.talmevan.chongdianxia.R;

import org.json.JSONObject;
import org.junit.Test;

public class RenzhengXinxiTest extends ScreenTestBase {

	/** Taps a photo slot, picks from the gallery, and answers the crop with a 360x240 image. */
	private void choosePhoto(RenzhengXinxi a, int slot) {
		click(a, slot);
		a.mPopupWindow.getContentView().findViewById(R.id.pop_addpic_photo).performClick();
		// The gallery request must be the next for-result start, and returning a content URI to it
		// makes the screen start the crop request asserted below.
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The cropped image comes back as a Bitmap in the "data" extra, which is what fills the
		// slot.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(360, 240, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void passportPhotoIsSubmittedForReviewAndShownAgain() throws Exception {
		signInSeededUser();
		RenzhengXinxi a = start(RenzhengXinxi.class);
		((Spinner) a.findViewById(R.id.spinner)).setSelection(1);
		waitFor(() -> a.findViewById(R.id.select_huzhao).getVisibility() == View.VISIBLE);
		choosePhoto(a, R.id.huzhao_zheng);
		click(a, R.id.huzhao_save);
		// Saving first asks for confirmation, and ok() taps the positive button and runs the main
		// looper so that the upload starts.
		assertEquals("确定选择该相片！", dialog());
		ok();
		// The image record and the verification record are written separately, so the test holds
		// until both exist.
		waitFor(() -> backend.data.optJSONArray("custImgs") != null && backend.data.optJSONArray("custImgs").length() > 0
				&& backend.data.optJSONArray("identified") != null && backend.data.optJSONArray("identified").length() > 0);
		JSONObject img = backend.list("custImgs").getJSONObject(0);
		// The stored image carries the type code for this document slot and slot number 1.
		assertEquals("00130002", img.getString("imgType"));
		assertEquals("1", img.getString("num"));
		assertEquals("待审核", backend.list("identified").getJSONObject(0).getString("statusName"));

		// opened again: the review state and the stored photo come back
		RenzhengXinxi again = start(RenzhengXinxi.class);
		// A fresh screen reloads the review status for the passport and shows it in place of the
		// picker.
		waitFor(() -> "待审核".equals(text(again, R.id.shenfen_huzhao)));
		assertEquals(View.VISIBLE, again.findViewById(R.id.huzhaostatus).getVisibility());
		assertEquals(1, ((Spinner) again.findViewById(R.id.spinner)).getSelectedItemPosition());
		String imgId = img.getString("imgId");
		// img3 holds the id of the stored passport image once it has loaded, and the drawable is
		// checked only after that.
		waitFor(() -> again.img3.equals(imgId));
		assertNotNull(((ImageView) again.findViewById(R.id.huzhao_zheng)).getDrawable());
	}

	@Test
	public void anIdCardNeedsBothSides() throws Exception {
		signInSeededUser();
		RenzhengXinxi a = start(RenzhengXinxi.class);
		choosePhoto(a, R.id.shenfen_zheng);
		click(a, R.id.shenfen_save);
		// With only the front side chosen, saving is refused and nothing is uploaded.
		assertEquals("请选择相片！", dialog());
		ok();
		choosePhoto(a, R.id.shenfen_fan);
		click(a, R.id.shenfen_save);
		ok();
		// Both sides are uploaded, one image record each, before the verification record is
		// checked.
		waitFor(() -> backend.data.has("custImgs") && backend.data.optJSONArray("custImgs").length() == 2);
		waitFor(() -> backend.data.has("identified") && backend.data.optJSONArray("identified").length() > 0);
		assertEquals("00130001", backend.list("identified").getJSONObject(0).getString("custCerttype"));
	}
}
