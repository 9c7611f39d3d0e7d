// Part of the stand-in for Baidu's search service (stubs/; Baidu's search server can't be had here): the places
// that PoiSearch and GeoCoder search, read once from the data file pois.tsv beside this package in
// stubs/resources (city, name, address, latitude, longitude; fictional places), and the helpers both use.
// Not a class of the SDK.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PoiData {
	private static final String FILE = "com/baidu/mapapi/search/pois.tsv";
	private static List<PoiInfo> places;

	public static synchronized List<PoiInfo> places() {
		if (places == null) {
			List<PoiInfo> read = new ArrayList<PoiInfo>();
			InputStream in = PoiData.class.getClassLoader().getResourceAsStream(FILE);
			if (in == null) {
				throw new IllegalStateException(FILE + " is not on the class path");
			}
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.trim().isEmpty() || line.startsWith("#")) {
						continue;
					}
					String[] f = line.split("\t");
					PoiInfo poi = new PoiInfo();
					poi.city = f[0];
					poi.name = f[1];
					poi.address = f[2];
					poi.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
					read.add(poi);
				}
				reader.close();
			} catch (IOException e) {
				throw new IllegalStateException("cannot read " + FILE, e);
			}
			places = read;
		}
		return places;
	}

	/** Whether the place's name or address holds the keyword. */
	public static boolean matches(PoiInfo poi, String keyword) {
		return keyword != null && (poi.name.contains(keyword) || poi.address.contains(keyword));
	}

	/** Whether two city names are the same, with or without the trailing 市. */
	public static boolean sameCity(String a, String b) {
		return a != null && b != null && stripCity(a).equals(stripCity(b));
	}

	private static String stripCity(String city) {
		city = city.trim();
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	/** Great-circle distance in metres. */
	public static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** The places within radius metres of centre, nearest first. */
	public static List<PoiInfo> near(final LatLng centre, double radius) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo poi : places()) {
			if (distance(centre, poi.location) <= radius) {
				found.add(poi);
			}
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(distance(centre, a.location), distance(centre, b.location));
			}
		});
		return found;
	}

	/** Runs the delivery of a result on the main looper, as the SDK delivers its results. */
	public static void deliver(Runnable delivery) {
		new Handler(Looper.getMainLooper()).post(delivery);
	}
}
