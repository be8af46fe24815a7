// Stand-in for the QQ SDK's IUiListener: how a share's result comes back to the app.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
