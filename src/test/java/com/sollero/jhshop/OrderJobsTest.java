/*
 * Drives the cart, the order form with its three pick screens, the payment screen, my orders and a
 * refused token, all under Robolectric against the test backend. Cart contents go straight into
 * BaseApplication through line and cart. pick drives a screen that the parent started for a result
 * and delivers that result back. tab finds a tab's order list inside the fragment the pager's
 * FragmentPagerAdapter created for that position.
 */
package com.sollero.jhshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sollero.jhshop.entity.CartGoodsInfo;
import com.sollero.jhshop.ui.AdressActivity;
import com.sollero.jhshop.ui.MyOrderShowActivity;
import com.sollero.jhshop.ui.MyOrdersActivity;
import com.sollero.jhshop.ui.PaymentActivity;
import com.sollero.jhshop.ui.PaymentModeActivity;
import com.sollero.jhshop.ui.PeisongModeActivity;
import com.sollero.jhshop.ui.ShoppingCartActivity;
import com.sollero.jhshop.ui.WriteOrderActivity;
import com.sollero.jhshop.view.AutoListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Cart, placing an order, paying and my orders. */
public class OrderJobsTest extends AppTestCase {

	/** A cart line of goods sku/100, as GoodsDetailsActivity builds it from goods_info.ashx. */
	static CartGoodsInfo line(int sku, double price, int num, int stock) {
		// The integer division gives the goods id, so sku 101 belongs to goods 1 and sku 2801 to
		// goods 28. The price fills both price arguments.
		return new CartGoodsInfo(sku, sku / 100, sku, "SP", "", "规格" + sku, stock, num, "商品" + sku, price, price, null, 0);
	}

	static void cart(CartGoodsInfo... lines) {
		// Arrays.asList has a fixed size, so the lines are copied into an ArrayList that the cart
		// screens can grow or shrink.
		BaseApplication.getInstance().setShoppingCart(new ArrayList<CartGoodsInfo>(Arrays.asList(lines)));
	}

	/**
	 * Starts the screen the parent opened for a result, taps a row of its list and hands the
	 * result back to the parent.
	 */
	static void pick(Activity parent, Class<? extends Activity> cls, int listId, int position) {
		ShadowActivity.IntentForResult sent = shadowOf(parent).getNextStartedActivityForResult();
		// The same start is also popped from the plain started activities, so a later follow on
		// the parent does not pick up this child.
		shadowOf(parent).getNextStartedActivity();
		assertEquals(cls.getName(), sent.intent.getComponent().getClassName());
		Activity child = Robolectric.buildActivity(cls, sent.intent).setup().get();
		tap((ListView) child.findViewById(listId), position);
		// Tapping a row must set a result and finish, or there would be nothing to hand back.
		assertTrue(child.isFinishing());
		// receiveResult delivers the child's result to the parent's onActivityResult with the
		// original request.
		shadowOf(parent).receiveResult(sent.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The order list of a tab of MyOrdersActivity (FragmentPagerAdapter tags its pages). */
	static AutoListView tab(MyOrdersActivity m, int tab) {
		// The tab must already be the pager's current page, so its fragment and view exist.
		assertEquals(tab, ((ViewPager) m.findViewById(R.id.pViewPager)).getCurrentItem());
		// The tag "android:switcher:<pager id>:<position>" is the one FragmentPagerAdapter gives
		// each page fragment.
		Fragment f = m.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pViewPager + ":" + tab);
		return (AutoListView) f.getView().findViewById(R.id.wait_order_list);
	}

	@Test
	public void cartSelectsLinesAndSettles() {
		cart(line(101, 59, 2, 12), line(104, 65, 1, 8));
		ShoppingCartActivity c = start(ShoppingCartActivity.class, null);
		// Only the first line is ticked: 59 × 2 = 118.0.
		tap((ListView) c.findViewById(R.id.cart_list), 0);
		assertEquals("￥118.0", text(c, R.id.total_money));
		click(c, R.id.btn_settlement);
		WriteOrderActivity w = follow(c, WriteOrderActivity.class);
		// The order form gets only the ticked line, not the whole cart.
		assertEquals(1, ((ListView) w.findViewById(R.id.shopping_dindan_list)).getCount());
		assertEquals("￥118.0", text(w, R.id.total_money));
	}

	/** Select-all follows its box; the order form totals in money. */
	@Test
	public void selectAllFollowsItsBoxAndOrderTotalIsMoney() {
		cart(line(2801, 19.9, 3, 200), line(3001, 39.9, 1, 150));
		ShoppingCartActivity c = start(ShoppingCartActivity.class, null);
		ListView list = (ListView) c.findViewById(R.id.cart_list);
		tap(list, 0);
		tap(list, 1);
		// Ticking every line one by one ticks select-all as well.
		assertTrue(((CheckBox) c.findViewById(R.id.choose_all)).isChecked());
		click(c, R.id.choose_all);
		// Clicking the checked select-all box unticks every line, and the total drops to 0.0.
		assertEquals("￥0.0", text(c, R.id.total_money));
		tap(list, 0);
		click(c, R.id.btn_settlement);
		// The sum is 19.9 × 3, which as a double is 59.699999999999996. The form must show it as
		// money, ￥59.7.
		assertEquals("￥59.7", text(follow(c, WriteOrderActivity.class), R.id.total_money));
	}

	@Test
	public void placeOrderOpensPayment() {
		loginBuyer();
		// The cached cart is emptied first, so only the one line set next reaches the order form.
		BaseApplication.getInstance().cacheCart.clear();
		BaseApplication.getInstance().setCacheCart(Arrays.asList(line(101, 59, 2, 12)));
		WriteOrderActivity w = start(WriteOrderActivity.class, null);
		// The default delivery mode is filled in once the form's data arrives. The picks below are
		// only made after that.
		waitUntil(() -> text(w, R.id.tv_peisong_mode).equals("快递配送"));
		click(w, R.id.rl_peisong_mode);
		pick(w, PeisongModeActivity.class, R.id.listView, 0);
		// Picking the first delivery mode sets a freight of 10.0.
		assertEquals("10.0", text(w, R.id.tv_freight));
		click(w, R.id.rl_write_address);
		pick(w, AdressActivity.class, R.id.lvAddress, 1);
		assertTrue(text(w, R.id.tv_consignee_adress).endsWith("世纪大道1号公司前台"));
		click(w, R.id.rl_payment_mode);
		pick(w, PaymentModeActivity.class, R.id.listView, 1);
		assertEquals("支付宝", text(w, R.id.tv_payment_mode));
		type(w, R.id.et_buyer_message, "周末送");
		click(w, R.id.btn_submit_orders);
		waitUntil(() -> shadowOf(w).peekNextStartedActivity() != null);
		PaymentActivity p = follow(w, PaymentActivity.class);
		assertTrue(text(p, R.id.order_no).endsWith("008"));
		// The payable amount is 2 × 59 for the goods plus 10 freight, 128.0.
		assertEquals("￥128.0", text(p, R.id.price));
	}

	@Test
	public void payingIsAnsweredUnpaid() {
		Bundle order = new Bundle();
		order.putString("order_no", "20261216000000001");
		order.putDouble("order_amount", 327.0);
		PaymentActivity p = start(PaymentActivity.class, order);
		assertEquals("20261216000000001", text(p, R.id.order_no));
		assertEquals("￥327.0", text(p, R.id.price));
		click(p, R.id.rl_pay_order_weixin);
		click(p, R.id.btn_pay);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("订单未支付", ((TextView) d.findViewById(R.id.tv_tip_goods)).getText().toString());
		d.findViewById(R.id.dialog_button_ok).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void myOrdersPageOpenPayAndCancel() throws Exception {
		for (int i = 0; i < 20; i++) {
			// Each request posts an order of one unit of goods 102 for user 1 straight to
			// order_add.ashx. Reading the input stream makes the request go out and waits for the
			// answer.
			HttpURLConnection c = (HttpURLConnection) new URL(Constant.APIURL + "order_add.ashx").openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("{\"user_id\":1,\"express_id\":1,\"book_id\":1,"
					+ "\"goods\":[{\"article_id\":1,\"good_id\":102,\"quantity\":1}]}").getBytes("UTF-8"));
			c.getInputStream().close();
		}
		loginBuyer();
		MyOrdersActivity m = start(MyOrdersActivity.class, null);
		click(m, R.id.tv_wait_shouhuo);
		AutoListView shipped = tab(m, 2);
		waitRows(shipped, 4);
		// The shipped tab holds two orders between its header and footer rows.
		assertEquals(4, shipped.getCount()); // header, orders 3 and 4, footer
		click(m, R.id.tv_wait_fukuan);
		AutoListView unpaid = tab(m, 0);
		// There are 21 unpaid orders in all, 20 of them in this first page.
		waitRows(unpaid, 22); // the first page: 20 of the 21 unpaid orders
		// Scrolling far past the end and then reporting idle makes the list ask for the next page,
		// which holds the one remaining order.
		unpaid.scrollListBy(10000);
		unpaid.onScrollStateChanged(unpaid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitRows(unpaid, 23);
		// Row 0 is the header, so row 21 is the 21st order, the last one loaded.
		tap(unpaid, 21);
		MyOrderShowActivity s = follow(m, MyOrderShowActivity.class);
		String orderNo = text(s, R.id.tv_order_no);
		assertTrue(orderNo.endsWith("001"));
		assertEquals("待付款", text(s, R.id.tv_order_status));
		click(s, R.id.btn_payment);
		// The payment screen is started only after an answer, so the test waits for it.
		waitUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
		PaymentActivity p = follow(s, PaymentActivity.class);
		assertEquals(orderNo, text(p, R.id.order_no));
		assertEquals("￥327.0", text(p, R.id.price));
		click(s, R.id.btn_cancel);
		waitToast("订单已取消");
		// After cancelling, the status reads cancelled and both the pay and cancel buttons are
		// hidden.
		assertEquals("已取消", text(s, R.id.tv_order_status));
		assertEquals(View.GONE, s.findViewById(R.id.btn_cancel).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.btn_payment).getVisibility());
	}

	@Test
	public void refusedRefreshClosesTheHeader() {
		// A user id with a token the backend refuses.
		prefs().edit().putInt("USERID", 1).putString("USRERTOKEN", "expired").commit();
		MyOrdersActivity m = start(MyOrdersActivity.class, null);
		AutoListView unpaid = tab(m, 0);
		waitToast("登录已失效，请重新登录");
		// The refused load leaves only the header and footer rows.
		waitRows(unpaid, 2);
		// The adapter's view at position 0 is the header row, and its refreshing part is what the
		// pull shows.
		View refreshing = unpaid.getAdapter().getView(0, null, unpaid).findViewById(R.id.refreshing);
		pull(unpaid);
		assertEquals(View.VISIBLE, refreshing.getVisibility());
		// The refused refresh must still hide the refreshing part; otherwise it would stay
		// visible.
		waitUntil(() -> refreshing.getVisibility() == View.GONE);
	}
}
