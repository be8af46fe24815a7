/*
 * Shows the shop's limited-time sale page in a WebView taken from the acticity_sale layout, or a
 * no-network layout with a toast when NetUtil.getNetworkState reports 0. The nested client keeps
 * the home URL and any limited_time page in this view. It sends tel: and outside links to other
 * apps and opens all others in InsideActivity. Back walks page history first, then exits only on
 * two presses within three seconds; onDestroy skips cleanup when no WebView was set up.
 */
package com.galviria.haied;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SaleActivity extends BaseActivity {
	   
	  private LinearLayout mll;
	   /**
	    * Null on the no-network branch; onKeyDown and onDestroy check it first.
	    */
	   private WebView webview;


	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (NetUtil.getNetworkState(getBaseContext())==0)
		{
			setContentView(R.layout.activity_nonet);
			Toast.makeText(SaleActivity.this, "您的网络不太顺畅哦", Toast.LENGTH_LONG).show();
		}
		else
		{
		    setContentView(R.layout.acticity_sale);
		    LinearLayout layout_bottom_sale = findViewById(R.id.layout_bottom_sale);
			layout_bottom_sale.setBackground(getBaseContext().getResources().getDrawable(R.drawable.sale_red));
			
			TextView text_sale = findViewById(R.id.text_sale);
			text_sale.setTextColor(Color.rgb(254,0,0));
			
			// Here the WebView comes from the layout instead of being created in code, and it is
			// not added to mll by this method.
			webview = this.findViewById(R.id.webview);
			mll = findViewById(R.id.webview_layout);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			// Exposes this activity's @JavascriptInterface methods to page script as the global
			// myObj.
			webview.addJavascriptInterface(this, "myObj");
			// Replaces the whole user-agent string, so the server sees exactly androidapp.
			webview.getSettings().setUserAgentString("androidapp");  
			webview.loadUrl("http://shop.example/mobile/index.php?m=default&c=index&a=limited_time");
			webview.setWebChromeClient(new MyWebChromeClient());
			webview.setWebViewClient(new WebViewClientDemo());
			Button btn_back = findViewById(R.id.btn_back);
			btn_back.setVisibility(View.GONE);
		}
	}	
	
	public void onDestroy() 
	 {
		 if (webview == null) { super.onDestroy(); return; }	// 无网络时没有 webview
		 // Clears webview_layout's children, then stops and destroys the WebView and drops both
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
	 * Starts a new instance of this screen, which repeats the network check in onCreate; the
	 * current one stays on the back stack.
	 */
	public void Refresh_OnClick(View v)
	  {
		Intent intent = new Intent();
		intent.setClass(SaleActivity.this, SaleActivity.class);
		startActivity(intent);	  
	  }
	 
	 /**
	  * Time of the last non-exiting back press; 0 at start, so a first press always lands in the
	  * toast branch.
	  */
	 private long firstTime;
	 @Override
	  public void onBackPressed() 
	  {
		// Example: presses at 20000 and 22999 ms differ by 2999 and exit; presses at 20000 and
		// 23000 differ by 3000, which is not under 3000, so the window restarts.
		if(System.currentTimeMillis()-firstTime<3000)
	    {
        	// Above API level 7 the home screen is launched and the process ends; otherwise the
        	// package is restarted through ActivityManager.
        	if(Build.VERSION.SDK_INT>Build.VERSION_CODES.ECLAIR_MR1)
		    {
		    	Intent startMain=new Intent(Intent.ACTION_MAIN);
		    	startMain.addCategory(Intent.CATEGORY_HOME);
		    	startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	startActivity(startMain);
		    	System.exit(0);
		 	}
		    else
		 	{
		    	ActivityManager activityManager=(ActivityManager)getSystemService(ACTIVITY_SERVICE);
		    	activityManager.restartPackage(getPackageName());
		 	}
	    }
		else
		{
        	firstTime=System.currentTimeMillis();
        	Toast.makeText(SaleActivity.this,"再按一次返回", Toast.LENGTH_LONG).show();
		}
	  }

	 @Override	    
     public boolean onKeyDown(int keyCode, KeyEvent event) 
	  {
		boolean ret = false;
		// webview is null when the no-network layout is shown
		if (keyCode == KeyEvent.KEYCODE_BACK && webview != null && webview.canGoBack()) 
		{
			webview.goBack();
			ret = true;
		}
		else	        
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	  }

	 /**
	  * Closes this screen without touching page history.
	  */
	 public void Back_OnClick(View view)
	 {
		 finish();
	 }
	/**
	 * Always returns true, so each branch below alone decides where a followed link goes.
	 */
	private class WebViewClientDemo extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.startsWith("tel:")||outside(url))
			{
				// tel: and any URL that outside() accepts are handed to another app via
				// ACTION_VIEW.
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				startActivity(intent);	
			}
			else if (url.equals("http://shop.example/mobile"))
			{
				// The home URL without a trailing slash stays in this view.
				view.loadUrl(url);
			}
			else if (url.indexOf("m=default&c=index&a=limited_time")>0)
			{
				// indexOf > 0 needs the sale query somewhere after the first character, as in the
				// start URL where it follows host and path; such pages reload here.
				view.loadUrl(url);
			}
			else
			{
	    	// Anything else opens InsideActivity with the URL in the url extra.
	    	Intent intent = new Intent();
			intent.setClass(SaleActivity.this, InsideActivity.class);
			intent.putExtra("url",url);
			startActivity(intent);
			}
			return true;
			
		}
	}
}
