// Stand-in for the Baidu location SDK's Address: holds the city of a located place (the app reads the city field).
package com.baidu.location;

public class Address {
	public final String city;

	public Address(String city) {
		this.city = city;
	}
}
