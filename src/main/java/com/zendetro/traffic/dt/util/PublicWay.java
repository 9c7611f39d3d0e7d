/*
 * Holds a static, process-wide Activity list and an int num set to 9.
 */
package com.zendetro.traffic.dt.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay{
	public static List<Activity> activityList = new ArrayList<Activity>();

	public static int num = 9;

}
