/*
 * Shows the shop's search page in a WebView built in code, or a no-network layout with a toast
 * when NetUtil.getNetworkState reports 0. Each followed link, except tel: and those that outside()
 * accepts, loads in this same WebView. The back press and Back_OnClick both simply finish the
 * screen.
 */
package com.galviria.haied;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

public class SearchActivity extends BaseActivity {
	private LinearLayout mll;
	 
	private WebView webview;
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (NetUtil.getNetworkState(getBaseContext())==0)
		{
			setContentView(R.layout.activity_nonet);
			Toast.makeText(SearchActivity.this, "您的网络不太顺畅哦", Toast.LENGTH_LONG).show();
		}
		else
		{
			setContentView(R.layout.activity_search);
			 
					// Created with the application context and added to webview_layout, which
					// onDestroy clears before destroying the view.
					webview=new WebView(getApplicationContext());
					mll= findViewById(R.id.webview_layout);
					mll.addView(webview);
					webview.getSettings().setUserAgentString("androidapp");  
					   webview.getSettings().setJavaScriptEnabled(true);
					   webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
					   // Exposes this activity's @JavascriptInterface methods to page script as
					   // myObj.
					   webview.addJavascriptInterface(this, "myObj");
				
				       webview.loadUrl("http://shop.example/mobile/index.php?m=default&c=index&a=search");
			        	webview.setWebChromeClient(new MyWebChromeClient());
						webview.setWebViewClient(new WebViewClientDemo());
		}
	}	
	
	
	 public void onDestroy() 
	 {
		 if (webview == null) { super.onDestroy(); return; }	// 无网络时没有 webview
		 // Detach from the container first, then stop loading and destroy, and finally drop both
		 // references.
		 mll.removeAllViews(); 
		 webview.stopLoading(); 
		 webview.removeAllViews(); 
		 webview.destroy(); 
		 webview = null; 
		 mll = null;
	     super.onDestroy();
    }
	
	 /**
	  * Opens a new instance of this screen, rerunning the network check; the current instance
	  * remains on the back stack.
	  */
	 public void Refresh_OnClick(View v)
	 {
		Intent intent = new Intent();
		intent.setClass(SearchActivity.this, SearchActivity.class);
		startActivity(intent);	  
	 }
	 public void Back_OnClick(View view)
	 {
		 finish();
	 }
	 
	  @Override
	  public void onBackPressed() 
	  {
		  // No double-press window on this screen: one back press finishes it.
		  finish();
	  }
	
	private class WebViewClientDemo extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// tel: and outside URLs go to another app; the rest are loaded here by hand, and
			// returning true stops the WebView's own navigation.
			if(url.startsWith("tel:")||outside(url))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				startActivity(intent);	
			}
			else
			{
			    view.loadUrl(url);
			}
			return true;
			
		}
	}
}
