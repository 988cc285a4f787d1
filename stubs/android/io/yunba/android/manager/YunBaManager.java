// Stand-in for the YunBa push SDK's YunBaManager: only the broadcast action and extra names the app's receiver reads.
package io.yunba.android.manager;

public class YunBaManager {
	/** Action of the broadcast that carries a received push message. */
	public static final String MESSAGE_RECEIVED_ACTION = "io.yunba.android.MESSAGE_RECEIVED_ACTION";
	/** String extra: the topic the message came on. */
	public static final String MQTT_TOPIC = "topic";
	/** String extra: the message text. */
	public static final String MQTT_MSG = "message";

	private YunBaManager() {
	}
}
