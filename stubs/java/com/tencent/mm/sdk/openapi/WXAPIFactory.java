// Stand-in for the WeChat SDK's WXAPIFactory (stubs/: the SDK is not served here; sharing goes through the WeChat
// app, see IWXAPI).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI(context);
	}
}
