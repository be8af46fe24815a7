/*
 * Exercises the share and picture-pick paths of InsideActivity and UserActivity. Product and
 * invite links are shared to WeChat and QQ. WeChat shares arrive as started intents whose extras
 * hold the request's fields. QQ shares are started for a result, and the test feeds codes back to
 * check each toast. One test serves a PNG from a local HttpServer so that the thumbnail download
 * really runs.
 */
package com.galviria.haied;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class ShareTest extends AppTest {

	/**
	 * Polls up to 200 times, 50 ms apart, which is about 10 seconds. Each round idles the main
	 * looper so work posted back from a download thread can run, and the first started intent is
	 * returned. If nothing starts in time, it throws.
	 */
	private static Intent awaitShare(Activity activity) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("nothing was shared");
	}

	/** The QQ share was handed on for result 10103; the result codes then come back to the screen. */
	private static void assertQqResults(Activity activity, String url) {
		// Pops the QQ share, which must be started for request code 10103 with the link as
		// targetUrl. RESULT_OK must show no toast, RESULT_CANCELED must show the cancel toast, and
		// any other code must show a toast that starts with the error prefix.
		IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(10103, share.requestCode);
		assertEquals("com.tencent.mobileqq", share.intent.getPackage());
		assertEquals(url, share.intent.getStringExtra("targetUrl"));
		shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, new Intent());
		assertNull(ShadowToast.getTextOfLatestToast());
		shadowOf(activity).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
		assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
		shadowOf(activity).receiveResult(share.intent, Activity.RESULT_FIRST_USER, null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("错误:"));
	}

	interface ActivityResult {
		void on(int requestCode, int resultCode, Intent data);
	}

	/** A picked file: Uri gives a path and no toast; a pick with no picture asks for another. */
	private static void assertPicturePick(ActivityResult screen) {
		// A file: Uri carries its own path, so no toast may appear. A result with no data must ask
		// the user to pick again.
		screen.on(0, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.png")));
		assertNull(ShadowToast.getTextOfLatestToast());
		screen.on(0, Activity.RESULT_OK, new Intent());
		assertEquals("请重新选择图片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void productSharedToWeChatTimelineWithDownloadedThumbnail() throws Exception {
		Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/a.png", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(png.toByteArray());
			}
		});
		server.start();
		try {
			InsideActivity inside = open(InsideActivity.class, new Intent().putExtra("url", MOBILE));
			// Scene "1" must become scene 1, the timeline, and goods id 42 must become the webpage
			// URL PAGE + "c=goods&a=index&id=42".
			inside.weixin_share("1", "42", "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png", "好货");
			Intent share = awaitShare(inside);
			assertEquals("com.tencent.mm", share.getPackage());
			assertEquals(PAGE + "c=goods&a=index&id=42", share.getStringExtra("webpageUrl"));
			assertEquals("好货", share.getStringExtra("title"));
			assertEquals(1, share.getIntExtra("scene", -1));
			assertNotNull(share.getByteArrayExtra("thumbData"));
			// No context serves /gone.png, so the server answers 404. The share must still go out
			// with the id-43 URL, just without thumbData.
			inside.weixin_share("0", "43", "http://127.0.0.1:" + server.getAddress().getPort() + "/gone.png", "好货");
			share = awaitShare(inside);
			assertEquals(PAGE + "c=goods&a=index&id=43", share.getStringExtra("webpageUrl"));
			assertNull(share.getByteArrayExtra("thumbData"));
		} finally {
			// Stops at once, with no delay, even when an assertion above has failed.
			server.stop(0);
		}
	}

	@Test
	public void productSharedToQq() {
		InsideActivity inside = open(InsideActivity.class, new Intent().putExtra("url", MOBILE));
		inside.qq_share("42", "http://shop.example/a.png", "好货");
		assertQqResults(inside, PAGE + "c=goods&a=index&id=42");
	}

	@Test
	public void inviteSharedToWeChatChatWithLauncherIcon() {
		UserActivity user = open(UserActivity.class);
		// The share is read straight after the call with no polling, so it must start
		// synchronously. Invite code 7 becomes the register URL with u=7, and scene "0" means
		// chat.
		user.weixin_share("0", "7");
		Intent share = shadowOf(user).getNextStartedActivity();
		assertEquals("com.tencent.mm", share.getPackage());
		assertEquals(PAGE + "c=user&a=register&u=7", share.getStringExtra("webpageUrl"));
		assertEquals(0, share.getIntExtra("scene", -1));
		assertTrue(share.getByteArrayExtra("thumbData").length > 0);
	}

	@Test
	public void inviteSharedToQq() {
		UserActivity user = open(UserActivity.class);
		user.qq_share("7");
		assertQqResults(user, PAGE + "c=user&a=register&u=7");
	}

	@Test
	public void pickedPictureNeedsAPath() {
		// The method references make each screen's onActivityResult fit ActivityResult. The reset
		// lets the second screen's assertNull see only its own toasts.
		assertPicturePick(open(InsideActivity.class, new Intent().putExtra("url", MOBILE))::onActivityResult);
		ShadowToast.reset();
		assertPicturePick(open(UserActivity.class)::onActivityResult);
	}
}
