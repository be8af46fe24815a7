/*
 * main runs the single @Test, start, through JUnitCore, so the Robolectric runner named by
 * @RunWith builds the Android environment before any app code runs. Each failure's stack trace
 * goes to stderr. start resolves the launch intent to a class, drives that activity up to visible,
 * and hands its decor view to show, which prints the screen's contents to stdout.
 */
package com.galviria.haied;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (not a test): does Android's part under Robolectric, the app's host. It asks the PackageManager
 * for the manifest's MAIN/LAUNCHER activity, starts it and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static void main(String[] args) {
		// Calling start directly would skip the runner and leave no Android environment; JUnitCore
		// honours @RunWith.
		Result result = new JUnitCore().run(Launcher.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// The exit status is 0 only when the test passed, so a shell or build step can check it.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launch intent names the activity only as a string. forName and asSubclass turn it
		// into a type that buildActivity accepts, and they throw if the class is missing or is not
		// an Activity.
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// visible() attaches the window, so the decor view below holds the inflated content.
		Activity activity = Robolectric.buildActivity(type, launch).create().start().resume().visible().get();
		System.out.println("activity: " + activity.getClass().getName());
		show(activity.getWindow().getDecorView());
	}

	/**
	 * Depth-first walk that prints each WebView's last loaded URL and each TextView with non-empty
	 * text. WebView is itself a ViewGroup, so it is tested first; that keeps the walk out of its
	 * children, and other ViewGroups are descended into in child order.
	 */
	private static void show(View view) {
		if (view instanceof WebView) {
			System.out.println("webview: " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				show(group.getChildAt(i));
			}
		}
	}
}
