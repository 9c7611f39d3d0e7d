package com.zendetro.traffic.dt.gis;

/**
 * The Chinese datum offset ("加偏"): turns a WGS-84 point into GCJ-02 with the public formula on
 * the Krasovsky 1940 ellipsoid. It moves every point it is given; MapCoordFix keeps points outside
 * China away from it.
 */
public class Converter {

	/** Semi-major axis of the Krasovsky 1940 ellipsoid, in metres. */
	private static final double A = 6378245.0;

	/** Square of its first eccentricity. */
	private static final double EE = 0.00669342162296594323;

	/**
	 * Offsets a WGS-84 point, longitude JingDu and latitude WeiDu in degrees. For example
	 * (120.32, 32.87) moves by about 0.0047 degrees east and 0.0018 degrees south.
	 */
	public Point getEncryPoint(double JingDu, double WeiDu) {
		double dLat = transformLat(JingDu - 105.0, WeiDu - 35.0);
		double dLon = transformLon(JingDu - 105.0, WeiDu - 35.0);
		double radLat = WeiDu / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new Point(JingDu + dLon, WeiDu + dLat);
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
