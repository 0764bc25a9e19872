// Stand-in for the Baidu location SDK, which can't be had here: a plain client that keeps its
// option and listeners and reports no fix by itself (that is the device's part); a fix handed to
// deliver() goes to the listeners of every started client.
package com.baidu.location;

/** One location fix. */
public class BDLocation {

	public static final int TypeNone = 0;
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;

	private int locType = TypeNone;
	private double latitude;
	private double longitude;
	private String addrStr;
	private String city;

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
