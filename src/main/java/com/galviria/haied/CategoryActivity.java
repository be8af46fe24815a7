/*
 * Shows the shop's category page as the category tab. When NetUtil reports state 0 it shows the
 * no-network layout and a toast instead. The WebView is built in code and added to mll, pages call
 * back through myObj, and nearly every link opens in InsideActivity. Back first walks page
 * history, then a double press within three seconds leaves the app.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class CategoryActivity extends BaseActivity {
	private WebView webview;
	
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//检查网络状况
	    if (NetUtil.getNetworkState(getBaseContext()) == 0) {  
	    	
			setContentView(R.layout.activity_nonet);
			Toast toast =  Toast.makeText(this, "您的网络不太顺畅哦", Toast.LENGTH_LONG);
			toast.show();
	    	
	    	
	    } else {  
			setContentView(R.layout.activity_category);
			
			@SuppressWarnings("deprecation")
			LinearLayout layout_bottom_category = findViewById(R.id.layout_bottom_category);
		    layout_bottom_category.setBackground(getBaseContext().getResources().getDrawable(R.drawable.category_red));
			
			TextView text_category=findViewById(R.id.text_category);
			text_category.setTextColor(Color.rgb(254,0, 0));
			
	  
			// Built from the application context rather than from the activity and placed into mll
			// by hand, which is why onDestroy empties mll before destroying it.
			webview = new WebView(getApplicationContext());
			mll = findViewById(R.id.webview_layout);
			mll.addView(webview);
						
			webview.getSettings().setUserAgentString("androidapp");
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webview.addJavascriptInterface(this,"myObj");
			
			webview.loadUrl("http://shop.example/mobile/index.php?m=default&c=category&a=category_topall");
       
	        webview.setWebChromeClient(new MyWebChromeClient());
	        
	        webview.setWebViewClient(new WebViewClientDemo()); 
	        
	        
	    }
    }

	   
	  private class WebViewClientDemo extends WebViewClient{
		    /**
		     * Always returns true. Apart from tel: and off-site links, only an exact match of the
		     * category URL ending in a slash reloads in place. Any other link starts
		     * InsideActivity with that link as the url extra.
		     */
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {		       	
		        if (url.startsWith("tel:")||outside(url)) {//tel: 与站外网页交给系统处理
		  		  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		  		  startActivity(intent);
		        }else if(url.equals("http://shop.example/mobile/index.php?m=default&c=category&a=category_topall/")) {
		        	view.loadUrl(url);
		        }
		        
		        else{
		        	Intent intent=new Intent();
		        	intent.setClass(CategoryActivity.this, InsideActivity.class);
		        	intent.putExtra("url", url);
		        	startActivity(intent);	  
		        	
		        }	
		  		 		  		          
		        return true;
		    	    	        
		        
		    }
	  }
	  
	  private long firstTime;//实现两次按返回键退出的逻辑需要的成员变量
	  public void onBackPressed() {
		  		  
		  // While firstTime is 0, a press only shows the toast and records the time. A press less
		  // than 3000 ms later, for example 2500 ms, sends the home intent and exits the process.
		  if(System.currentTimeMillis() - firstTime < 3000){
	            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.ECLAIR_MR1){
	            	 Intent startMain = new Intent(Intent.ACTION_MAIN);
	            	 startMain.addCategory(Intent.CATEGORY_HOME);
	            	 startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            	 startActivity(startMain);
	            	 System.exit(0);
	            }else{
	                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	                am.restartPackage(getPackageName());
	            }
	        }
			  
			  
	        else{
	            firstTime = System.currentTimeMillis();
	            Toast toast =  Toast.makeText(this, "再按一次返回", Toast.LENGTH_LONG);
	            toast.show();
	        }
		  
		  
	    }
	  
	  
	    public boolean onKeyDown(int keyCode ,KeyEvent event){
	        boolean flag = true;
	        // Goes back one page and reports the key as handled while there is history; otherwise
	        // Activity's default handling leads to onBackPressed.
	        if (keyCode == KeyEvent.KEYCODE_BACK && webview != null && webview.canGoBack()) {  //表示按返回键时的操作
	             webview.goBack();   //后退
	             flag = true;  //事件已处理
	        }else{
	                flag = super.onKeyDown(keyCode ,event);  //交给默认处理
	        }
	        return flag;
	     
	    }
		//刷新
		public void Refresh_OnClick(View v){
			  // Opens a new CategoryActivity, which loads the category page from scratch above
			  // this instance.
			  Intent intent=new Intent();
			  intent.setClass(this, CategoryActivity.class);
			  startActivity(intent);
		 
		 }
		
		
		public void onDestroy(){
			// webview is null here only when onCreate took the no-network path.
			if (webview == null) { super.onDestroy(); return; }	// 无网络时没有 webview
			mll.removeAllViews();
			webview.stopLoading();
			webview.removeAllViews();
			webview.destroy();
			webview = null;  
			mll = null; 
			super.onDestroy();
			}
		private LinearLayout mll;
	 
	
}
