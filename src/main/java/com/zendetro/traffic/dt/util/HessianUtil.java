/*
 * Lazily creates one shared Hessian proxy to the remote service and hands it out. The singleton
 * and the proxy live in static fields with no synchronization, so threads calling getRemote at the
 * same moment may each build a proxy. closeRemote only clears the field, and the next getRemote
 * call builds a new proxy.
 */
package com.zendetro.traffic.dt.util;

import android.content.Context;

import com.caucho.hessian.client.HessianProxyFactory;
import com.zendetro.traffic.dt.datas.Constants;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;

public class HessianUtil {

	private static HessianUtil hessianUtil;
	private static RemoteHessianService remote;
	private HessianUtil() {

	}

	public static HessianUtil getHessianUtil() {
		if (hessianUtil == null) {
			hessianUtil = new HessianUtil();
		}
		return hessianUtil;
	}

	public static void closeRemote() {
		if (remote != null)
			remote = null;
	}

	public RemoteHessianService getRemote(Context ctx) {
		try {
			if (remote == null) {
				HessianProxyFactory factory = new HessianProxyFactory();
				factory.setHessian2Reply(false);
				// Reads from the remote time out after 10 seconds.
				factory.setReadTimeout(10000L);
				remote = (RemoteHessianService) factory.create(
						RemoteHessianService.class,Constants.SERVER_URL + "/DTService/FindData");
			}
			return remote;
		} catch (Exception e) {
			// If the proxy cannot be built, this returns null and remote stays null, so the next
			// call tries again.
			return null;
		}
	}
}
