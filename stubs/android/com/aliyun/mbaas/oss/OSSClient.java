// Stand-in for the Aliyun OSS (mbaas) SDK's OSSClient: hands out OSSData objects that upload to and delete from the image host of the app's settings.
package com.aliyun.mbaas.oss;

import com.aliyun.mbaas.oss.storage.OSSData;

public class OSSClient {

	private OSSClient() {
	}

	public static OSSData newOSSData(String bucket, String objectKey) {
		return new OSSData(bucket, objectKey);
	}
}
