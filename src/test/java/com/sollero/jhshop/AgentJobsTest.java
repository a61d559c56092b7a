/*
 * Checks the agent's screens as the account that the QR code names as agent 2, plus the store
 * lists a buyer sees. agentCentre logs in and follows the home page's button to the centre. Each
 * test then clicks one of the centre's rows and follows the screen it starts, waiting on the main
 * looper for HTTP answers before reading lists, the chart or the image. Settings are checked by
 * saving them and then opening a fresh centre and settings screen.
 */
package com.sollero.jhshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sollero.jhshop.ui.AgentCenterActivity;
import com.sollero.jhshop.ui.AgentListActivity;
import com.sollero.jhshop.ui.AgentMembersActivity;
import com.sollero.jhshop.ui.AgentOrderShowActivity;
import com.sollero.jhshop.ui.AgentOrdersActivity;
import com.sollero.jhshop.ui.AgentQRCodeActivity;
import com.sollero.jhshop.ui.AgentSettingActivity;
import com.sollero.jhshop.ui.MainActivity;
import com.sollero.jhshop.ui.StoresActivity;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The agent's centre, orders, members, QR code and shop settings; the store lists. */
public class AgentJobsTest extends AppTestCase {

	/** Logs agent 2 in and opens the agent centre from the home page's "my_agent" button. */
	private static AgentCenterActivity agentCentre() {
		login("13900000001", "123456");
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.my_agent);
		// The centre opens only after an asynchronous step. peek leaves the intent queued, so
		// follow can still take it.
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		return follow(main, AgentCenterActivity.class);
	}

	/** Text of each row's view of the given id. */
	private static String rows(ListView list, int rows, int id) {
		waitRows(list, rows);
		return String.join("\n", rows(list, id)) + "\n";
	}

	@Test
	public void agentCentreChartsSevenDaysAndOpensItsScreens() {
		AgentCenterActivity centre = agentCentre();
		LineChartView chart = centre.findViewById(R.id.chart);
		// Waits until the chart's first line holds seven points, one for each day.
		waitUntil(() -> chart.getLineChartData().getLines().get(0).getValues().size() == 7);
		assertTrue(toast().startsWith("近7天销售额￥"));
		Viewport shown = chart.getCurrentViewport();
		int sales = 0;
		for (PointValue day : chart.getLineChartData().getLines().get(0).getValues()) {
			// Each day's x must lie inside the visible viewport, so no day is cut off the chart.
			assertTrue(day + " off the chart", day.getX() >= shown.left && day.getX() <= shown.right);
			sales += day.getY() > 0 ? 1 : 0;
		}
		// By the backend data, five of the seven days have sales above zero.
		assertEquals(5, sales);
		int[] ids = { R.id.rl_shop_orders, R.id.rl_shop_members, R.id.rl_shop_barcode, R.id.rl_shop_info };
		Class<?>[] screens = { AgentOrdersActivity.class, AgentMembersActivity.class, AgentQRCodeActivity.class,
				AgentSettingActivity.class };
		// getNextStartedActivity consumes each intent. Each click is therefore checked against the
		// intent it started, in the order of ids and screens.
		for (int i = 0; i < ids.length; i++) {
			click(centre, ids[i]);
			assertEquals(screens[i].getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void agentOrdersPerTabAndDetail() {
		AgentCenterActivity centre = agentCentre();
		click(centre, R.id.rl_shop_orders);
		AgentOrdersActivity orders = follow(centre, AgentOrdersActivity.class);
		// The last three digits of the order numbers expected on each tab, in tab order. The fifth
		// tab holds two orders.
		String[] tabs = { "001\n", "002\n", "003\n", "004\n", "005\n007\n" };
		for (int i = 0; i < tabs.length; i++) {
			ListView list = orders.getSupportFragmentManager().getFragments().get(i).getView().findViewById(R.id.wait_order_list);
			// The adapter also counts rows without an order number, which rows skips. So at least
			// three rows can yield a single number.
			waitUntil(() -> list.getAdapter().getCount() > 2);
			// Keeps the last three digits of each line. For example, "9876001\n" becomes "001\n".
			// The greedy \d+ needs at least one digit before those three.
			assertEquals(tabs[i], rows(list, 3, R.id.tv_order_no).replaceAll("\\d+(\\d{3}\n)", "$1"));
		}
		click(orders, R.id.tv_wait_pingjia);
		ListView pickup = orders.getSupportFragmentManager().getFragments().get(3).getView().findViewById(R.id.wait_order_list);
		// Row 1 of the fourth tab opens order 004, which is picked up at a store.
		shadowOf(pickup).performItemClick(1);
		AgentOrderShowActivity order = follow(orders, AgentOrderShowActivity.class);
		assertEquals("门店自提 城东便利店 0571-88880001", text(order, R.id.tv_peisong_mode) + " "
				+ text(order, R.id.tv_consignee) + " " + text(order, R.id.tv_consignee_call));
		assertTrue(text(order, R.id.tv_order_no).endsWith("004"));
		// The agent sees the order without the buyer's cancel and payment buttons.
		assertEquals(View.GONE, order.findViewById(R.id.btn_cancel).getVisibility());
		assertEquals(View.GONE, order.findViewById(R.id.btn_payment).getVisibility());
	}

	@Test
	public void agentMembersListedWithCount() {
		AgentCenterActivity centre = agentCentre();
		click(centre, R.id.rl_shop_members);
		AgentMembersActivity members = follow(centre, AgentMembersActivity.class);
		// The member list reuses the address-list ids and shows each member's mobile.
		assertEquals("13800000000\n13800000001\n", rows(members.findViewById(R.id.lvAddress), 2, R.id.tv_link_name));
		assertEquals("共2人", text(members, R.id.title_right_text));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void agentQrCodeNamesTheAgent() {
		AgentCenterActivity centre = agentCentre();
		click(centre, R.id.rl_shop_barcode);
		AgentQRCodeActivity qr = follow(centre, AgentQRCodeActivity.class);
		ImageView image = qr.findViewById(R.id.iv_barcode);
		String[] code = new String[1];
		// The assignment inside the lambda keeps the decoded text. Polling goes on until the image
		// holds a readable code.
		waitUntil(() -> (code[0] = decode(((BitmapDrawable) image.getDrawable()).getBitmap())) != null);
		assertEquals("{\"agent_id\":2,\"agent_name\":\"城东便利店\"}", code[0]);
		assertEquals("城东便利店", text(qr, R.id.et_shop_name));
	}

	/** The text of the QR code in the image, or null while it shows none. */
	private static String decode(Bitmap bmp) {
		int[] px = new int[bmp.getWidth() * bmp.getHeight()];
		// Copies the ARGB pixels row by row, with the stride equal to the width, into the array
		// RGBLuminanceSource expects.
		bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText();
		} catch (Exception e) {
			// ZXing throws when it finds no code, so an image without a code yet gives null and
			// waitUntil keeps polling.
			return null;
		}
	}

	@Test
	public void agentSettingsChangeTheShopInfo() {
		AgentCenterActivity centre = agentCentre();
		click(centre, R.id.rl_shop_info);
		ActivityController<AgentSettingActivity> editing = Robolectric.buildActivity(AgentSettingActivity.class,
				shadowOf(centre).getNextStartedActivity()).setup();
		AgentSettingActivity setting = editing.get();
		assertEquals("城东便利店", text(setting, R.id.et_shop_name));
		type(setting, R.id.et_shop_name, "城东生鲜店");
		type(setting, R.id.et_shop_tel, "0571-88889999");
		// The typed values have to survive a pause and a resume of the screen to reach the saved
		// shop info.
		editing.pause().resume();
		click(setting, R.id.btn_submit);
		waitUntil(setting::isFinishing);
		assertEquals("店铺信息已保存", toast());

		// A new centre and settings screen show the saved name and phone number.
		centre = agentCentre();
		click(centre, R.id.rl_shop_info);
		setting = follow(centre, AgentSettingActivity.class);
		assertEquals("城东生鲜店 0571-88889999", text(setting, R.id.et_shop_name) + " " + text(setting, R.id.et_shop_tel));
	}

	@Test
	public void storeLists() {
		loginBuyer();
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.store_query);
		AgentListActivity stores = follow(main, AgentListActivity.class);
		// The store list reuses the address-list ids. StoresActivity shows the buyer's own stores.
		assertEquals("城东便利店\n滨江生活馆\n浦东优选店\n", rows(stores.findViewById(R.id.lvAddress), 3, R.id.tv_link_name));
		StoresActivity own = start(StoresActivity.class, null);
		assertEquals("王小明\n", rows(own.findViewById(R.id.lvstores), 1, R.id.consignee_name));
	}
}
