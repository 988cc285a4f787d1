package com.galrevo.duobao.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.galrevo.duobao.AppTestBase;
import com.galrevo.duobao.MainActivity;
import com.galrevo.duobao.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The my tab and the profile screens. */
public class MineTest extends AppTestBase {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void myTabShowsNickCoinsAndPointsFromTheStore() throws Exception {
		String phone = loginNewUser(37);
		server.store().setJifen(phone, 1250);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.Btn_tab_my).performClick();
		waitFor(() -> "1250".equals(text(main, R.id.txt_score).replaceAll("\\D", "")));
		assertEquals(server.store().personID(phone) != null ? "用户" + phone.substring(9).replaceFirst("^0+", "") : "", text(main, R.id.txt_nick));
		assertEquals("37", text(main, R.id.txt_duobaobi));
		assertEquals("(1250)", text(main, R.id.txt_score));
	}
}
