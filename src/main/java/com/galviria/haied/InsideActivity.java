/*
 * Shows one shop page given by the url extra. Home links go to MainActivity, cart and checkout
 * links go to CarActivity, and page scripts can start WeChat and QQ shares through myObj. A WeChat
 * share runs in two steps: weixin_share stores the goods fields and starts DownImgThread to fetch
 * the thumbnail. The thread always posts message 1 to handler, which calls weixin_share1 on the
 * main thread with the bitmap or null. A QQ share goes straight to the QQ SDK, and its result
 * comes back through onActivityResult to qqShareListener.
 */
package com.galviria.haied;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class InsideActivity extends BaseActivity {
	private WebView webview;
	private LinearLayout mll;
	/**
	 * Share arguments kept between weixin_share and the handler; when a message arrives they hold
	 * the values from the latest weixin_share call.
	 */
	private String send_flag,goods_id,title;
	
	// 缩略图下载完成后继续微信分享
	Handler handler = new Handler() {  
		  
        // The handler is created on the main thread with the activity, so messages from
        // DownImgThread are handled there; any what other than 1 is ignored.
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case 1: {  
                Bitmap bitmap = (Bitmap) msg.obj;               
                weixin_share1(send_flag,goods_id,title,bitmap);
                break;  
            }  
            default:  
                break;  
            }  
        }  
    }; 
	
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//检查网络状况
	    if (NetUtil.getNetworkState(getBaseContext()) == 0) {  
	    	
			setContentView(R.layout.activity_nonet);
			Toast toast =  Toast.makeText(this, "您的网络不太顺畅哦", Toast.LENGTH_LONG);
			toast.show();
	    	
	    	
	    } else {  
	    	
			
			setContentView(R.layout.acticity_inside);		

			webview=findViewById(R.id.webview);
			mll=findViewById(R.id.webview_layout);
						 
			webview.getSettings().setJavaScriptEnabled(true);
			
		
			Intent intent=getIntent();
			String url=intent.getStringExtra("url");	
					
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webview.addJavascriptInterface(this,"myObj");
			webview.getSettings().setUserAgentString("androidapp");
			webview.loadUrl(url);	
		
			webview.setWebChromeClient(new MyWebChromeClient());
	        
			webview.setWebViewClient(new WebViewClientDemo()); 
	        
	        
	    }
    }

	   
	  private class WebViewClientDemo extends WebViewClient{
		    /**
		     * Every branch returns true. The home check runs before the cart check. The cart
		     * branch matches the cart action or any checkout action and hands CarActivity the full
		     * url so that it opens that exact page.
		     */
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {		       	
		        if (url.startsWith("tel:")||outside(url)) {//tel: 与站外网页交给系统处理
		  		  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		  		  startActivity(intent);
		        }else if (url.indexOf("m=default&c=index&a=index")>0) {		        	
		        	
		        	Intent intent=new Intent();
					intent.setClass(InsideActivity.this,MainActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
		        	
		        }else if (url.indexOf("m=default&c=flow&a=cart")>0||url.indexOf("/mobile/index.php?m=default&c=flow&a=checkout")>0) {		        	
		        	
		        	Intent intent=new Intent();
					intent.setClass(InsideActivity.this,CarActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
		        	
		        } else {
		        	view.loadUrl(url);	        	
		        }	
		  		 		  		          
		        return true;
		    }
		    
	  }
	  
	 
	  public void Back_OnClick(View view){
	    	finish();
		  	
		 }
	 
	  
		//刷新
		public void Refresh_OnClick(View v){
			  Intent intent=new Intent();
			  intent.setClass(this, SaleActivity.class);
			  startActivity(intent);
		 
		 }
		
		/**
		 * Unlike the tab screens there is no double-press exit: once onKeyDown finds no page
		 * history, back simply closes this page.
		 */
		public void onBackPressed() {   //activity back
	       finish();
		}
		
		 public boolean onKeyDown(int keyCode ,KeyEvent event){
		        boolean flag = true;
		        if (keyCode == KeyEvent.KEYCODE_BACK && webview != null && webview.canGoBack()) {  //表示按返回键时的操作
		             webview.goBack();   //后退
		             flag = true;  //事件已处理
		        }else{
		                flag = super.onKeyDown(keyCode ,event);  //交给默认处理
		        }
		        return flag;
		     
		    }
		 
		    
		 public void onDestroy(){
				// The no-network path leaves webview null. Otherwise mll is emptied before the
				// WebView is stopped and destroyed, and both fields are cleared.
				if (webview == null) { super.onDestroy(); return; }	// 无网络时没有 webview
				mll.removeAllViews();
				webview.stopLoading();
				webview.removeAllViews();
				webview.destroy();
				webview = null;  
				mll = null; 
				super.onDestroy();
				}
		//微信分享	
				private String buildTransaction(final String type) {
					// Tags the request with the type followed by the current millisecond count,
					// such as "webpage" plus the millis; a null type gives the millis alone.
					return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
				}
				
  		   
			   /**
			    * Only records the arguments and hands img to a DownImgThread, so the page's call
			    * returns before the share is sent.
			    */
			   @JavascriptInterface
			    public void weixin_share(String send_flag,String goods_id,String img,String title){
		    	this.send_flag=send_flag;
		    	this.goods_id=goods_id;
		    	this.title=title;
		    	
		    	DownImgThread mDownImgThread = new DownImgThread(img);
				mDownImgThread.start();
				 
			   }
		  
	       
	       
	       /**
	        * Builds the goods page link from goods_id, registers the WeChat app ID, and sends the
	        * link as a webpage message with the title and a fixed description.
	        */
	       public void weixin_share1(String send_flag,String goods_id,String title,Bitmap bitmap) {
	    	   	String url="http://shop.example/mobile/index.php?m=default&c=goods&a=index&id="+goods_id;
				
			 
	        final IWXAPI api = WXAPIFactory.createWXAPI(this, null);
	 
	        api.registerApp(ApiUrl.WX_AppID);
	 
	        WXWebpageObject webpage = new WXWebpageObject();
	 
	        webpage.webpageUrl = url;
	 
	        WXMediaMessage msg = new WXMediaMessage(webpage);
	 
	        msg.title = title;
	 
	        msg.description = "潮流创意单品，大牌奢侈品，涵盖洗浴、护理、家居、厨房等日常用品，全面覆盖婴幼儿、女士、男士、老人等各类人群。"; //描述文字
	 
	        if (bitmap != null) {	// 缩略图没下载到时不带缩略图分享
	        	msg.thumbData = Util.bmpToByteArray(bitmap, true);
	        }
	 
	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	 
	        req.transaction = buildTransaction("webpage");
	 
	        req.message = msg;
	       
	        
	        // send_flag "0" targets a chat and "1" the timeline; any other value leaves req.scene
	        // unset.
	        if (send_flag.equals("0")) {
	        	req.scene=SendMessageToWX.Req.WXSceneSession;// 聊天界面
	        }
			
	        if(send_flag.equals("1")){	        	
	        	req.scene=SendMessageToWX.Req.WXSceneTimeline;
	        }	        
	        
	       
	        api.sendReq(req);
	 }
		//qq分享
		  private int shareType = 1;
	/**
	 * Builds a QQ share bundle with the goods link, the title, the image URL and a fixed summary,
	 * creating a new Tencent instance on each call; the outcome reaches qqShareListener.
	 */
	@JavascriptInterface
	public void qq_share(String goods_id,String img,String nametitle){
		String url="http://shop.example/mobile/index.php?m=default&c=goods&a=index&id="+goods_id;
		final Tencent mTencent =Tencent.createInstance(ApiUrl.QQ_AppID, getApplicationContext());
		final Bundle bundle = new Bundle();
		
		bundle.putString("targetUrl",url);
		bundle.putString("title",nametitle);
	
		
		
		bundle.putString("imageUrl",img);
		bundle.putString("summary","潮流创意单品，大牌奢侈品，涵盖洗浴、护理、家居、厨房等日常用品，全面覆盖婴幼儿、女士、男士、老人等各类人群。");
		mTencent.shareToQQ(this, bundle, qqShareListener);
	}
	
	
	// QQ分享监听器
	IUiListener qqShareListener = new IUiListener() {
	    // onComplete does nothing, so a successful share shows no toast; a cancel or an error is
	    // reported with a toast.
	    @Override
	    public void onCancel() {
	    	if(shareType != 5){
	    		Toast toast =  Toast.makeText(InsideActivity.this, "取消分享", Toast.LENGTH_LONG);
				toast.show();
	    	}
	    }
	    @Override
	    public void onComplete(Object response) {
	    }
	    @Override
	    public void onError(UiError e) {
	    	Toast toast =  Toast.makeText(InsideActivity.this, "错误:" + e.errorMessage, Toast.LENGTH_LONG);
			toast.show();
	    }
	};
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Request code 10103 is passed to Tencent.onActivityResultData so the QQ result reaches
	    // qqShareListener. Request code 0 handles a picked image: QQUtil resolves its path, and a
	    // toast asks for a new pick when no path is found.
	    if(requestCode == 10103) {
	        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
	    }else if (requestCode == 0) {
	    	String imagePath = null;
	    	if (resultCode == RESULT_OK && data != null && data.getData() != null) {
	    		Uri uri = data.getData();
	    		imagePath = QQUtil.getPath(InsideActivity.this, uri);
			}
	    	if (imagePath == null && shareType != 5) {
	    		Toast toast =  Toast.makeText(InsideActivity.this, "请重新选择图片", Toast.LENGTH_LONG);
	    		toast.show();
	    	}
	    }
	}

 
	 class DownImgThread extends Thread {  
	        private String url;  
	      
	        public DownImgThread(String url) {  
	            // Strips every space, not just the ends: " a/b c.jpg " becomes "a/bc.jpg".
	            this.url = url.trim().replace(" ", "");  
	        }  
	      
	        @Override  
	        public void run() {  
	            Bitmap bitmap = null;  
	            HttpURLConnection con = null;  
	            try {  
	                URL mImageUrl = new URL(url);  
	                con = (HttpURLConnection)mImageUrl.openConnection();  
	                    // Ten-second connect and read limits keep a slow server from holding up
	                    // the share for long.
	                    con.setConnectTimeout(10 * 1000);  
	                    con.setReadTimeout(10 * 1000);  
	                // Only a 200 response is decoded; other codes, bad URLs and I/O errors all
	                // leave bitmap null.
	                if (con.getResponseCode() == 200) {  
	                    if (con.getInputStream() != null) {  
	                        bitmap = BitmapFactory.decodeStream(con.getInputStream());  
	                    }  
	                }  
	            } catch (MalformedURLException e) {  
	      
	            } catch (IOException e) {  
	      
	            } finally {  
	                if (con != null) {  
	                    con.disconnect();
	                }  
	                // The finally block always disconnects and posts the message, so the share
	                // still goes out without a thumbnail when the download fails.
	                Message mess = new Message();  
	                mess.obj = bitmap;  
	                mess.what = 1;  
	                handler.sendMessage(mess);  
	      
	            }  
	        }  
	    }  
		 
}
