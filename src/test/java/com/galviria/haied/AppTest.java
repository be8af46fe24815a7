package com.galviria.haied;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the tests share: opening a screen as Android does, and its WebView. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static final String MOBILE = "http://shop.example/mobile";
	/**
	 * Pages are built by appending query pairs to this, so it ends with '&'.
	 */
	static final String PAGE = MOBILE + "/index.php?m=default&";
	static final String OUTSIDE = "http://outside.example/page";

	static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent());
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return start(type, intent).get();
	}

	/**
	 * setup() runs create, start, postCreate, resume and visible, so the screen is fully shown.
	 */
	static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		// Gives the Intent an explicit component, as a launch on a device would.
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The screen's WebView: from the layout, or the one the activity added to webview_layout. */
	static WebView webview(Activity activity) {
		View view = activity.findViewById(R.id.webview);
		if (view == null) {
			// Assumes the WebView is webview_layout's first child; without that layout this throws
			// NullPointerException.
			view = ((ViewGroup) activity.findViewById(R.id.webview_layout)).getChildAt(0);
		}
		return (WebView) view;
	}

	static String loaded(Activity activity) {
		return shadowOf(webview(activity)).getLastLoadedUrl();
	}

	/** Hands a link to the screen's WebViewClient, as a tap on it would; returns the Intent it started, or null. */
	static Intent tap(Activity activity, String url) {
		WebView webview = webview(activity);
		shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, url);
		// getNextStartedActivity also removes the Intent, so each tap sees only what it started.
		return shadowOf(activity).getNextStartedActivity();
	}

	static void assertOpens(Class<?> type, String url, Intent intent) {
		// Only the target class and the url extra are compared; other extras go unchecked.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("url"));
	}

	/** A link to another site goes to the browser, not to the WebView that carries the bridge. */
	static void assertLeavesApp(Activity activity) {
		Intent browser = tap(activity, OUTSIDE);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(OUTSIDE, browser.getDataString());
	}

	/** A link that stays: no screen is opened and the WebView loads it. */
	static void assertStays(Activity activity, String url) {
		assertNull(tap(activity, url));
		assertEquals(url, loaded(activity));
	}
}
