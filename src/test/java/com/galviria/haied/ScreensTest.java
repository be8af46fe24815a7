/*
 * Opens each screen under Robolectric and checks what it loads and how its WebViewClient sorts
 * tapped links: some stay in the WebView, some open another screen, and some leave the app. It
 * also checks the tab bar, offline behaviour, the back key and the JavaScript bridge. Screens are
 * opened, and links tapped, with the helpers inherited from AppTest. Started intents and toasts
 * are read back from Robolectric shadows. getNextStartedActivity removes the intent it returns, so
 * each assertion sees the intent started after the previous one.
 */
package com.galviria.haied;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScreensTest extends AppTest {

	/**
	 * TABS, TAB_IDS, TAB_TEXTS and TAB_ART are parallel: index i in each belongs to the same tab,
	 * from home at 0 to user at 4. Reordering one of them without the others breaks
	 * eachTabScreenHighlightsItsOwnTab.
	 */
	private static final List<Class<? extends Activity>> TABS = List.of(MainActivity.class, SaleActivity.class,
			CategoryActivity.class, CarActivity.class, UserActivity.class);
	private static final int[] TAB_IDS = { R.id.layout_bottom_main, R.id.layout_bottom_sale,
			R.id.layout_bottom_category, R.id.layout_bottom_car, R.id.layout_bottom_user };
	private static final int[] TAB_TEXTS = { R.id.text_main, R.id.text_sale, R.id.text_category, R.id.text_car,
			R.id.text_user };
	private static final int[] TAB_ART = { R.drawable.main_red, R.drawable.sale_red, R.drawable.category_red,
			R.drawable.car_red, R.drawable.user_red };

	/**
	 * Copied into an ArrayList because List.of is immutable and add on it would throw; the result
	 * is the five tabs plus search and the inside screen.
	 */
	private static List<Class<? extends Activity>> screens() {
		List<Class<? extends Activity>> all = new ArrayList<>(TABS);
		all.add(SearchActivity.class);
		all.add(InsideActivity.class);
		return all;
	}

	/**
	 * findViewsWithText matches text that contains the string, ignoring case. When no view
	 * matches, get(0) throws IndexOutOfBoundsException, which fails the test.
	 */
	private static View withText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	@Test
	public void launcherStartsHomeScreen() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// The launcher entry must resolve to MainActivity. The screen must then load MOBILE with
		// JavaScript on and the fixed user agent, and register itself as the bridge object myObj.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		WebView webview = webview(main);
		assertEquals(MOBILE, shadowOf(webview).getLastLoadedUrl());
		assertTrue(webview.getSettings().getJavaScriptEnabled());
		assertEquals("androidapp", webview.getSettings().getUserAgentString());
		assertSame(main, shadowOf(webview).getJavascriptInterface("myObj"));
		// getMethods includes inherited public methods, so every @JavascriptInterface method a
		// screen exposes is counted. Adding or removing one fails this test until the expected set
		// is changed.
		Set<String> exposed = new HashSet<>();
		for (Method method : MainActivity.class.getMethods()) {
			if (method.isAnnotationPresent(JavascriptInterface.class)) {
				exposed.add(method.getName());
			}
		}
		assertEquals(Set.of("set_carnum_title", "set_carnum"), exposed);
	}

	@Test
	public void eachTabScreenHighlightsItsOwnTab() {
		for (int i = 0; i < TABS.size(); i++) {
			Activity screen = open(TABS.get(i));
			View tab = screen.findViewById(TAB_IDS[i]);
			// The selected tab must take its _red drawable and its label must turn rgb(254, 0, 0).
			// (i + 1) % 5 picks the next tab, wrapping from 4 back to 0, and that tab must have no
			// background.
			assertEquals(TAB_ART[i], shadowOf(tab.getBackground()).getCreatedFromResId());
			assertEquals(Color.rgb(254, 0, 0), ((TextView) screen.findViewById(TAB_TEXTS[i])).getCurrentTextColor());
			assertNull(screen.findViewById(TAB_IDS[(i + 1) % 5]).getBackground());
		}
	}

	@Test
	public void offlineScreensShowRefresh() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// With no active network, NetUtil.getNetworkState returns 0 for every screen started after
		// this line in the test.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (Class<? extends Activity> type : screens()) {
			ActivityController<? extends Activity> controller = start(type, new Intent().putExtra("url", PAGE + "c=goods&a=index&id=1"));
			Activity screen = controller.get();
			assertEquals("您的网络不太顺畅哦", ShadowToast.getTextOfLatestToast());
			assertNull(screen.findViewById(R.id.text_title));
			withText(screen, "刷新").performClick();
			// Refresh restarts the same screen type, except InsideActivity, which starts
			// SaleActivity; for example, an offline InsideActivity refreshes into SaleActivity.
			Class<?> next = type == InsideActivity.class ? SaleActivity.class : type;
			assertEquals(next.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			// Each screen is destroyed before the next type is started.
			controller.destroy();
		}
	}

	@Test
	public void tabBarAndSearchButtonOpenTheirScreens() {
		MainActivity main = open(MainActivity.class);
		for (int i = 0; i < TABS.size(); i++) {
			// Every click is made on the home screen, and each one must start the screen at the
			// same index in TABS.
			main.findViewById(TAB_IDS[i]).performClick();
			assertEquals(TABS.get(i).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		withText(main, "搜索").performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeLinksOpenInsideScreen() {
		MainActivity main = open(MainActivity.class);
		// The two URLs differ only by a trailing slash: MOBILE + "/" stays in the home WebView,
		// while bare MOBILE opens InsideActivity with that URL as its url extra.
		assertStays(main, MOBILE + "/");
		assertOpens(InsideActivity.class, MOBILE, tap(main, MOBILE));
	}

	@Test
	public void saleScreenKeepsSaleAndHomeLinks() {
		SaleActivity sale = open(SaleActivity.class);
		assertEquals(PAGE + "c=index&a=limited_time", loaded(sale));
		assertEquals(View.GONE, sale.findViewById(R.id.btn_back).getVisibility());
		assertStays(sale, MOBILE);
		// A sale-list URL with an extra page parameter also stays, while a goods page opens
		// InsideActivity.
		assertStays(sale, PAGE + "c=index&a=limited_time&page=2");
		assertOpens(InsideActivity.class, PAGE + "c=goods&a=index&id=5", tap(sale, PAGE + "c=goods&a=index&id=5"));
	}

	@Test
	public void categoryScreenOpensLinksInside() {
		CategoryActivity category = open(CategoryActivity.class);
		String all = PAGE + "c=category&a=category_topall";
		assertEquals(all, loaded(category));
		// The same split as the home screen: the URL with a trailing slash stays, and the exact
		// start URL opens InsideActivity.
		assertStays(category, all + "/");
		assertOpens(InsideActivity.class, all, tap(category, all));
	}

	@Test
	public void cartScreenLoadsGivenOrDefaultUrl() {
		// With no url extra the cart loads the flow/cart page; a given url extra replaces it.
		assertEquals(PAGE + "c=flow&a=cart", loaded(open(CarActivity.class)));
		CarActivity car = open(CarActivity.class, new Intent().putExtra("url", PAGE + "c=flow&a=checkout"));
		assertEquals(PAGE + "c=flow&a=checkout", loaded(car));
		assertEquals(View.GONE, car.findViewById(R.id.btn_back).getVisibility());
	}

	@Test
	public void cartLinkRules() {
		CarActivity car = open(CarActivity.class);
		// Checkout, with or without rec_status, and the help article stay in the cart. The home
		// index goes to MainActivity, and a goods page goes to InsideActivity.
		assertStays(car, PAGE + "c=flow&a=checkout&rec_status=consignee");
		assertStays(car, PAGE + "c=flow&a=checkout");
		assertStays(car, PAGE + "c=article&a=help");
		assertOpens(MainActivity.class, PAGE + "c=index&a=index", tap(car, PAGE + "c=index&a=index"));
		assertOpens(InsideActivity.class, PAGE + "c=goods&a=index&id=9", tap(car, PAGE + "c=goods&a=index&id=9"));
	}

	@Test
	public void userCentreLinksAndButtons() {
		ActivityController<UserActivity> controller = start(UserActivity.class, new Intent());
		UserActivity user = controller.get();
		assertEquals(PAGE + "c=user&a=index", loaded(user));
		assertOpens(InsideActivity.class, PAGE + "c=goods&a=index&id=3", tap(user, PAGE + "c=goods&a=index&id=3"));
		assertStays(user, PAGE + "c=user&a=order_list");
		// With setCanGoBack(true), the back button must step back in web history exactly once
		// rather than close the screen.
		shadowOf(webview(user)).setCanGoBack(true);
		user.findViewById(R.id.btn_back).performClick();
		assertEquals(1, shadowOf(webview(user)).getGoBackInvocations());
		withText(user, "菜单").performClick();
		// The menu text makes the WebView run funFromjs through a javascript: URL, which shows as
		// the last loaded URL.
		assertEquals("javascript:funFromjs()", loaded(user));
		// The WebView is held before destroy so it can still be checked afterwards; destroying the
		// activity must destroy its WebView.
		WebView webview = webview(user);
		controller.destroy();
		assertTrue(shadowOf(webview).wasDestroyCalled());
	}

	@Test
	public void searchScreenKeepsLinksAndCloses() {
		SearchActivity search = open(SearchActivity.class);
		assertEquals(PAGE + "c=index&a=search", loaded(search));
		assertStays(search, PAGE + "c=goods&a=index&id=2");
		search.findViewById(R.id.btn_back).performClick();
		assertTrue(search.isFinishing());
		// A fresh instance is opened because the first one is already finishing, so the back-press
		// check has to start from a live screen.
		SearchActivity again = open(SearchActivity.class);
		again.onBackPressed();
		assertTrue(again.isFinishing());
	}

	@Test
	public void insideScreenLinkRules() {
		String goods = PAGE + "c=goods&a=index&id=8";
		InsideActivity inside = open(InsideActivity.class, new Intent().putExtra("url", goods));
		assertEquals(goods, loaded(inside));
		// From the inside screen, the home index goes to MainActivity, and both the cart and
		// checkout go to CarActivity with the URL passed on. Another goods page stays.
		assertOpens(MainActivity.class, PAGE + "c=index&a=index", tap(inside, PAGE + "c=index&a=index"));
		assertOpens(CarActivity.class, PAGE + "c=flow&a=cart", tap(inside, PAGE + "c=flow&a=cart"));
		assertOpens(CarActivity.class, PAGE + "c=flow&a=checkout", tap(inside, PAGE + "c=flow&a=checkout"));
		assertStays(inside, PAGE + "c=goods&a=index&id=4");
		inside.findViewById(R.id.btn_back).performClick();
		assertTrue(inside.isFinishing());
	}

	@Test
	public void telAndOutsideLinksLeaveTheAppOnEveryScreen() {
		for (Class<? extends Activity> type : screens()) {
			// Every screen gets MOBILE as its url extra. A tel: link must become an ACTION_VIEW
			// intent carrying the same Uri.
			Activity screen = open(type, new Intent().putExtra("url", MOBILE));
			Intent dial = tap(screen, "tel:4001234567");
			assertEquals(Intent.ACTION_VIEW, dial.getAction());
			assertEquals(Uri.parse("tel:4001234567"), dial.getData());
			assertLeavesApp(screen);
		}
	}

	@Test
	public void backKeyGoesBackInWebHistoryElseAsksAgain() {
		for (Class<? extends Activity> type : TABS) {
			Activity screen = open(type);
			shadowOf(webview(screen)).setCanGoBack(true);
			// With history available, the back key is consumed, because onKeyDown returns true,
			// and goBack is called once. onBackPressed then only shows the press-again toast and
			// leaves the screen running.
			assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertEquals(1, shadowOf(webview(screen)).getGoBackInvocations());
			screen.onBackPressed();
			assertEquals("再按一次返回", ShadowToast.getTextOfLatestToast());
			assertFalse(screen.isFinishing());
			// Resetting clears the toast, so one screen's toast cannot satisfy the next screen's
			// check.
			ShadowToast.reset();
		}
	}

	@Test
	public void bridgeSetsTitleAndCartBadge() throws Exception {
		CarActivity car = open(CarActivity.class);
		// The object registered as myObj is typed as BaseActivity here to reach set_carnum_title
		// and set_carnum.
		BaseActivity bridge = (BaseActivity) shadowOf(webview(car)).getJavascriptInterface("myObj");
		fromPage(() -> bridge.set_carnum_title("购物车", "3"));
		assertEquals("购物车", ((TextView) car.findViewById(R.id.text_title)).getText().toString());
		TextView badge = car.findViewById(R.id.car_num);
		assertEquals("3", badge.getText().toString());
		fromPage(() -> bridge.set_carnum("5"));
		assertEquals("5", badge.getText().toString());
		// A count of "0" must hide the badge instead of showing 0.
		fromPage(() -> bridge.set_carnum("0"));
		assertEquals(View.GONE, badge.getVisibility());
	}

	/** A bridge call as the page makes it: on the WebView's own thread, then the main thread runs what it posted. */
	private static void fromPage(Runnable call) throws Exception {
		// get() waits for the call and rethrows any failure wrapped in ExecutionException. Idling
		// the main looper afterwards runs the UI updates the call posted, so the assertions see
		// them.
		ExecutorService page = Executors.newSingleThreadExecutor();
		page.submit(call).get();
		page.shutdown();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeLeftButtonRunsPageScript() {
		MainActivity main = open(MainActivity.class);
		// The home menu text must both show a toast and run class_show() in the page.
		withText(main, "菜单").performClick();
		assertEquals("点了", ShadowToast.getTextOfLatestToast());
		assertEquals("javascript:class_show();", loaded(main));
	}
}
