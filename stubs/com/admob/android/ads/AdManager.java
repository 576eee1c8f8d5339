package com.admob.android.ads;

/**
 * Stand-in for the ad service's AdManager: the service is not part of this project, so this only
 * keeps the test devices that the app names. No ads are requested.
 */
public class AdManager {

	private static String[] testDevices;

	public static void setTestDevices( String[] devices ) {
		testDevices = devices;
	}

	public static String[] getTestDevices() {
		return testDevices;
	}
}
