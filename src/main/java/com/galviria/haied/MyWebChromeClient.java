/*
 * Subclasses WebChromeClient with no overrides, so every callback keeps the platform default.
 */
package com.galviria.haied;

import android.webkit.WebChromeClient;

public class MyWebChromeClient extends WebChromeClient {
}
