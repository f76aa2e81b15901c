/*
 * Checks that opening the promotion list and the public video each zero their badge counter in
 * customer 2001's newIcons record, with the seeded user signed in before each test. The list test
 * also checks that tapping a row passes that promotion's fields to EventDetail as extras.
 */
package com.talmevan.chongdianxia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.talmevan.chongdianxia.AppTestBase;
import com.talmevan.chongdianxia.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PromotionVideoTest extends AppTestBase {
	@Before
	public void signIn() {
		signInSeededUser();
	}


	@Test
	public void promotionListOpensTheDetailAndClearsTheBadge() throws Exception {
		Event e = Robolectric.buildActivity(Event.class).setup().get();
		ListView list = e.findViewById(R.id.event_listview);
		// Waits until both promotion rows are laid out; the second row is promotion 302.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
		list.getChildAt(1).performClick();
		Intent detail = shadowOf(e).getNextStartedActivity();
		assertEquals(EventDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("302", detail.getStringExtra("PromId"));
		assertEquals("签到抽大奖", detail.getStringExtra("PromName"));
		assertEquals("每日签到翻牌抽积分，连续签到七天多抽一次", detail.getStringExtra("PromExplain"));
		assertEquals("http://www.server.example:9801/img/prom302.png", detail.getStringExtra("ImgurlMax"));
		waitFor(() -> "0".equals(badge("promoteMenu")));
	}

	@Test
	public void videoPlaysTheBundledFileAndIsMarkedSeen() throws Exception {
		PublicVideo v = Robolectric.buildActivity(PublicVideo.class).setup().get();
		android.widget.VideoView video = v.findViewById(R.id.public_videoView);
		assertEquals("android.resource://com.talmevan.chongdianxia/" + R.raw.public_video,
				shadowOf(video).getVideoURIString());
		// The video screen zeroes noticeMenu some time after setup, so the test polls.
		waitFor(() -> "0".equals(badge("noticeMenu")));
	}

	/**
	 * Returns the counter for a menu key, or an empty string when the customer has no newIcons
	 * record; checked lookup errors are rethrown as AssertionError so callers need no throws
	 * clause.
	 */
	String badge(String menu) {
		try {
			org.json.JSONObject icons = backend.find("newIcons", "custId", "2001");
			return icons == null ? "" : icons.optString(menu);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
