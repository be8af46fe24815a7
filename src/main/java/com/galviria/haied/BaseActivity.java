/*
 * Base for the shop screens. The bottom-bar click handlers open each tab activity, and outside()
 * decides which links leave the app. The two @JavascriptInterface methods let page scripts on the
 * myObj bridge set the title and the cart badge. Each shown subclass registers itself as myObj, so
 * these methods act on whichever screen hosts the page.
 */
package com.galviria.haied;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

public class BaseActivity extends Activity {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	//分享页面
	 public void Share_OnClick(View view){ 
		 
	 }
	//搜索
	 public void Search_OnClick(View view){
		  // Each tab handler starts its target with an explicit intent and no url extra, so
		  // CarActivity, for example, falls back to its default cart page.
		  Intent intent=new Intent();
		  intent.setClass(this, SearchActivity.class);
		  startActivity(intent);	 
	 }
	 //主页面
	 public void Main_OnClick(View view){
		  Intent intent=new Intent();
		  intent.setClass(this, MainActivity.class);
		  startActivity(intent);
	 }
	 //促销页面
	 public void Sale_OnClick(View view){
		  Intent intent=new Intent();
		  intent.setClass(this, SaleActivity.class);
		  startActivity(intent); 
	 }

	//分类页面
	 public void Category_OnClick(View view){
		  Intent intent=new Intent();
		  intent.setClass(this, CategoryActivity.class);
		  startActivity(intent); 
	 }

	 //购物车页面
	 public void Car_OnClick(View view){
		 	Intent intent=new Intent();
		  	intent.setClass(this, CarActivity.class);
		  	startActivity(intent);	 
	 }
	 //个人中心页面
	 public void User_OnClick(View view){
		  Intent intent=new Intent();
		  intent.setClass(this, UserActivity.class);
		  startActivity(intent); 
	 }
	 
	 
	 //站外网页不进带 myObj 的 WebView，交给系统浏览器
	 static boolean outside(String url){
		 // Returns true only for links that start with http and whose host differs from the
		 // shop's. An off-site https link gives true and a shop link gives false. A tel: link or a
		 // relative link also gives false, because it lacks the http prefix.
		 return url.startsWith("http")&&!"shop.example".equals(Uri.parse(url).getHost());
	 }
	 
	 //页面脚本在 WebView 自己的线程上调用，界面交给主线程改
	 @JavascriptInterface
	 public void set_carnum_title(String title,String carnum){
		 runOnUiThread(new Runnable() {
			 public void run() {
				 TextView text_title=findViewById(R.id.text_title);
				 if(text_title!=null){
					 text_title.setText(title);	 
				 }
		
			 
				 TextView car_num=findViewById(R.id.car_num);
				 // A count of "0" keeps the badge's previous text here, whereas set_carnum hides
				 // the badge for "0".
				 if (car_num!=null&&!carnum.equals("0")) {
					 car_num.setText(carnum);
				 }
			 }
		 });
	 }
	 
	 
	 @JavascriptInterface
	 public void set_carnum(String carnum){
		 runOnUiThread(new Runnable() {
			 public void run() {
				 TextView car_num=findViewById(R.id.car_num);
				 if (car_num!=null&&!carnum.equals("0")) {
				 	car_num.setText(carnum);
				 }else if (car_num!=null)
				    car_num.setVisibility(View.GONE);
			 }
		 });
	 }
	
	 
}
