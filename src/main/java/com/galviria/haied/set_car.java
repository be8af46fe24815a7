/*
 * Bridge object that page script calls to set a TextView to a count string, with setText posted
 * onto the view's thread through post().
 */
package com.galviria.haied;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

public class set_car 
{ 
	Context context;
	public TextView car_num;
	
	public set_car(Context c,TextView t) 
	{ 
		context = c;
		car_num = t;
	}  
	 
	 @JavascriptInterface  
	  public void set_car_num(String num)
	{ 
		 car_num.post(new Runnable() {	//页面脚本不在主线程上调用
			public void run() {
				car_num.setText(num);
			}
		});
	}  
}
