/*
 * Bridge object that page script calls to replace a title TextView's text, handing setText to the
 * view through post() rather than calling it directly.
 */
package com.galviria.haied;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

public class set_title 
{ 
	Context context;
	public TextView text_title;
	
	public set_title(Context c,TextView t) 
	{ 
		context = c;
		text_title = t;
	}  
	
	 @JavascriptInterface  
	  public void set_title_str(String title)
	{ 
		text_title.post(new Runnable() {	//页面脚本不在主线程上调用
			public void run() {
				text_title.setText(title);
			}
		});
	}  
}
