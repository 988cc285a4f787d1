/*
 * Checks the app's two broadcast receivers. push() builds a YunBa push message as JSON and
 * broadcasts it. A winner push of the right module and type posts a notification; tapping it opens
 * MainActivity, which then opens the win notice from a term held in RuntimeCache under "itemTerm".
 * The connectivity test changes the shadow ConnectivityManager's active network and broadcasts the
 * connectivity action, recording which callback a registered listener receives each time.
 */
package com.galrevo.duobao.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.galrevo.duobao.AppTestBase;
import com.galrevo.duobao.MainActivity;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.duobao.zhongjiang.ZhongJiangActivity;
import com.galrevo.framework.cache.RuntimeCache;
import com.galrevo.framework.util.JSONUtil;
import com.selvario.api.item.entity.Reward;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.yunba.android.manager.YunBaManager;

/** The YunBa push receiver and the connectivity receiver. */
public class PushTest extends AppTestBase {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Wraps module, type and content in the message map, sends it as JSON on the "duobao" topic,
	 * then runs the queued work so the receiver has finished before any assertion.
	 */
	private static void push(String module, String type, Object content) throws Exception {
		Map<String, Object> msg = new HashMap<String, Object>();
		msg.put("module", module);
		msg.put("type", type);
		msg.put("content", content);
		app().sendBroadcast(new Intent(YunBaManager.MESSAGE_RECEIVED_ACTION)
				.putExtra(YunBaManager.MQTT_TOPIC, "duobao")
				.putExtra(YunBaManager.MQTT_MSG, JSONUtil.toJSON(msg)));
		idle();
	}

	@Before
	public void deviceWithNotificationSound() {
		// Robolectric's media player plays only sounds it is told about; a device has a notification sound.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// Clears any cached term so that a term left behind by another test cannot open the win
		// notice.
		RuntimeCache.removeCache("itemTerm");
	}

	@Test
	public void rewardPushPostsNotificationWhoseTapOpensTheWinNotice() throws Exception {
		// Uses a copy of the current term of the first item, with a reward whose nickname goes
		// into the notification title.
		MItemTerm term = server.store().termCopy(server.store().currentTermID(server.store().itemIDs().get(0)));
		Reward reward = new Reward();
		reward.setNickName("用户甲");
		term.setReward(reward);
		push("reward", "notification", JSONUtil.BeanToMap(term));

		// The winner notification is posted with id 1.
		Notification n = shadowOf(notifications()).getNotification(1);
		assertNotNull(n);
		assertEquals("【同城夺宝】恭喜用户甲,您已成功夺得第" + term.getTermNumber() + "期奖品" + term.getItem().getItemName(),
				shadowOf(n).getContentTitle().toString());
		assertTrue(shadowOf(n).getContentText().toString().startsWith("请到客户端中填写并确认你的收货地址。"));
		// Auto-cancel removes the notification once it is tapped.
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		n.contentIntent.send();
		Intent tap = shadowOf(app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		// Starting MainActivity with the tapped intent makes it start the win notice for the
		// cached term.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		Intent notice = shadowOf(main).getNextStartedActivity();
		assertEquals(ZhongJiangActivity.class.getName(), notice.getComponent().getClassName());
		ZhongJiangActivity zj = Robolectric.buildActivity(ZhongJiangActivity.class, notice).setup().get();
		assertEquals("第" + term.getTermNumber() + "期", ((TextView) zj.findViewById(R.id.termNumber)).getText().toString());
		assertEquals(term.getItem().getItemName(), ((TextView) zj.findViewById(R.id.name)).getText().toString());
		// Taken once: coming back to MainActivity does not open it again.
		assertNull(RuntimeCache.getCache("itemTerm"));
	}

	@Test
	public void pushOfAnotherModuleOrTypePostsNothing() throws Exception {
		MItemTerm term = server.store().termCopy(server.store().currentTermID(server.store().itemIDs().get(0)));
		push("message", "notification", JSONUtil.BeanToMap(term));
		push("reward", "update", JSONUtil.BeanToMap(term));
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		assertNull(RuntimeCache.getCache("itemTerm"));
	}

	@Test
	public void connectivityBroadcastReachesListenerAsNetworkUtilsReports() {
		final List<String> heard = new ArrayList<String>();
		// The listener is registered on the application, which passes connectivity broadcasts on
		// to it.
		MyApplication.getInstance().registerNetworkChangeListener(new MyApplication.NetworkChangeListener() {
			@Override
			public void connected() {
				heard.add("connected");
			}

			@Override
			public void disconnected() {
				heard.add("disconnected");
			}
		});
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A network in the disconnected state counts as disconnected, and so does no active
		// network at all (null); only a connected network produces connected, so the calls arrive
		// in the order disconnected, disconnected, connected.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		shadowOf(cm).setActiveNetworkInfo(null);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals("[disconnected, disconnected, connected]", heard.toString());
	}
}
