package com.zendetro.traffic.dt.gis;

/**
 * A map point: x is the longitude and y the latitude, in degrees.
 */
public class Point {
	private double x;
	private double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
