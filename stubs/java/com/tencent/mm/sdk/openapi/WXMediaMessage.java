// Stand-in for the WeChat SDK's WXMediaMessage (stubs/): the shared message (its thumbnail is not passed on).
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;
}
