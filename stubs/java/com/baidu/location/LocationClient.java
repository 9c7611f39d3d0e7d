// Stand-in for the Baidu location SDK's LocationClient (stubs/: no positioning device or service is rebuilt).
// start() and requestLocation() report, on the main looper, the device's last known location from Android's
// LocationManager (the GPS provider, then the network provider) to the registered listeners once; with no fix
// (or no location permission) they report a BDLocation of type TypeServerError (167). The point is reported as
// the provider gives it (see CoordinateConverter).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (!started) {
			started = true;
			requestLocation();
		}
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		if (!started) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = lastKnown();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation lastKnown() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (fix != null) {
				return new BDLocation(BDLocation.TypeGpsLocation, fix.getLatitude(), fix.getLongitude());
			}
			fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (fix != null) {
				return new BDLocation(BDLocation.TypeNetWorkLocation, fix.getLatitude(), fix.getLongitude());
			}
		} catch (SecurityException e) {
			// no location permission: no fix
		}
		return new BDLocation(BDLocation.TypeServerError, 0, 0);
	}
}
