// Stand-in for the Baidu location SDK's LocationClientOption: only whether a fix carries its address.
package com.baidu.location;

public class LocationClientOption {

	boolean needAddress;

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
