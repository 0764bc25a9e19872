package com.obvovia.util;

public class GeoUtils 
{
	private static final double R1 = 6370693.5;
	private static final double R2 = R1;

	private static final double PI = 3.14159265359;
	private static final double TWO_PI = 6.28318530712;
	private static final double DEG = 0.01745329252;

	//------------------------------------------------------------------------------//
	// calculates the distance between two points [(lon1, lat1), (lon2, lat2)]
	// longitude and latitude expressed in degrees
	// (-ve: south of the equator for latitude, west of greenwich for longitude)
	// return the distance in meters
	public static double distanceMeters (double lon1, double lat1, double lon2, double lat2)
	{
		double phi1 = lat1 * DEG;
		double phi2 = lat2 * DEG;
		double lamda = (lon1 * DEG) - (DEG*lon2);
		// Wraps the longitude difference so it never exceeds half a turn. Longitudes 179 and -179
		// give 2 degrees, not 358.
		if (lamda > PI) {
			lamda = TWO_PI - lamda;
		} else if (lamda < -1 *PI) {
			lamda = lamda + TWO_PI;
		}

		// Flat approximation: the east-west span is scaled by cos(lat1) on a sphere of radius R1.
		double x = lamda * (Math.cos(phi1) * R1);
		double y = (phi1 - phi2) * R2;
		
		return (Math.sqrt(x*x + y*y));
	}
}
