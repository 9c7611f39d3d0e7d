// Stand-in for the WeChat SDK's IWXAPI (stubs/: the SDK is not served, and the WeChat app is not rebuilt). It asks
// the package manager whether WeChat (package com.tencent.mm) is installed, and sendReq hands the shared page's
// title, description and URL to that app as an ACTION_SEND text; the scene (chat or moments) is chosen in WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class IWXAPI {
	static final String WECHAT_PACKAGE = "com.tencent.mm";
	private final Context context;

	IWXAPI(Context context) {
		this.context = context;
	}

	public boolean registerApp(String appId) {
		return true;
	}

	public boolean isWXAppInstalled() {
		try {
			context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean sendReq(SendMessageToWX.Req req) {
		if (!isWXAppInstalled()) {
			return false;
		}
		WXMediaMessage message = req.message;
		String url = message.mediaObject instanceof WXWebpageObject
				? ((WXWebpageObject) message.mediaObject).webpageUrl : null;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(WECHAT_PACKAGE);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, message.title);
		intent.putExtra(Intent.EXTRA_TEXT, message.title + "\n" + message.description + (url == null ? "" : "\n" + url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
