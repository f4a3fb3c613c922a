package com.sytenex.stats.utils;

/**
 * Fixed names and URL parts used by the stats classes.
 */
public class Constants {

	/** Prefix of the Google Analytics category: ANDROID + application name. */
	public static final String ANDROID = "Android_";

	/** Prefix of the Omniture app state. */
	public static final String NameApp = "App_";

	/** Page part of the visitor request; "/Ap_moviles/ios/test" is replaced by the app name. */
	public static final String application = "&utmp=/Ap_moviles/ios/test&utmcc=__utma%3D";

	/** Start of the visitor request, followed by the request number of the session. */
	public static final String prefix = "http://www.google-analytics.com/__utm.gif?utmwv=5.4.3&utmac=UA-00000000-1&utms=";

	/** Between the __utma cookie and the __utmz cookie, followed by the first visit time. */
	public static final String separator = "%3B%2B__utmz%3D1.";

	/** End of the __utmz cookie (one session, one campaign, direct traffic). */
	public static final String suffix = ".1.utmcsr%3D(direct)%7Cutmccn%3D(direct)%7Cutmcmd%3D(none)%3B";
}
