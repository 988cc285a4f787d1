// Stand-in for the Baidu location SDK's BDLocation: a location fix holding the address set on it (the app reads getAddress().city).
package com.baidu.location;

public class BDLocation {
	private Address address;

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}
}
