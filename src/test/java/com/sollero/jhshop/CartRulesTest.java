package com.sollero.jhshop;

import static com.sollero.jhshop.OrderJobsTest.cart;
import static com.sollero.jhshop.OrderJobsTest.line;
import static com.sollero.jhshop.OrderJobsTest.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

import com.sollero.jhshop.ui.AdressActivity;
import com.sollero.jhshop.ui.EditCartActivity;
import com.sollero.jhshop.ui.PaymentActivity;
import com.sollero.jhshop.ui.PeisongModeActivity;
import com.sollero.jhshop.ui.ShoppingCartActivity;
import com.sollero.jhshop.ui.WriteOrderActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The cart total and the amount an order is charged. */
public class CartRulesTest extends AppTestCase {

	/** Selected lines only, quantity × price, also after a quantity change and a delete. */
	@Test
	public void cartTotalCountsSelectedLines() {
		cart(line(101, 59, 2, 12), line(104, 65, 1, 8), line(105, 65, 3, 15));
		ActivityController<ShoppingCartActivity> ctl = Robolectric.buildActivity(ShoppingCartActivity.class).setup();
		ShoppingCartActivity c = ctl.get();
		ListView list = (ListView) c.findViewById(R.id.cart_list);
		tap(list, 0);
		tap(list, 2);
		assertEquals("￥313.0", text(c, R.id.total_money));
		tap(list, 0);
		assertEquals("￥195.0", text(c, R.id.total_money));

		click(c, R.id.title_right_text);
		// Pausing here and resuming after the edit makes the cart screen reload the edited cart.
		ctl.pause();
		EditCartActivity e = follow(c, EditCartActivity.class);
		ListView rows = (ListView) e.findViewById(R.id.cart_list);
		waitRows(rows, 3);
		ViewGroup steps = (ViewGroup) ((ViewGroup) rows.getChildAt(0).findViewById(R.id.llAddAndSub)).getChildAt(0);
		// Child 2 raises the first line from 2 to 3 pieces, 177, as the later totals show.
		steps.getChildAt(2).performClick();
		// Deletes the 65×1 line.
		rows.getChildAt(1).findViewById(R.id.btn_delete).performClick();
		click(e, R.id.title_right_text);
		ctl.resume();

		waitRows(list, 2);
		assertEquals(2, list.getCount());
		// Selecting all of the two remaining lines gives 177 + 195 = 372. Deselecting row 1 then
		// leaves 177.
		click(c, R.id.choose_all);
		assertEquals("￥372.0", text(c, R.id.total_money));
		tap(list, 1);
		assertEquals("￥177.0", text(c, R.id.total_money));
	}

	/** The form's amount is the one the backend charges: with the delivery fee, or goods only for pickup. */
	@Test
	public void orderFormShowsWhatTheOrderCosts() {
		loginBuyer();
		// Clearing first keeps lines from earlier tests out of the amount.
		BaseApplication.getInstance().cacheCart.clear();
		BaseApplication.getInstance().setCacheCart(Arrays.asList(line(101, 59, 2, 12)));
		WriteOrderActivity w = start(WriteOrderActivity.class, null);
		waitUntil(() -> text(w, R.id.tv_peisong_mode).equals("快递配送"));
		// Goods 59×2 = 118, plus a delivery fee of 10.
		assertEquals("￥128.0", text(w, R.id.tv_real_payment));
		click(w, R.id.rl_peisong_mode);
		// Row 1 of the delivery list is pickup, which drops the fee and leaves 118.
		pick(w, PeisongModeActivity.class, R.id.listView, 1);
		assertEquals("￥118.0", text(w, R.id.tv_real_payment));
		click(w, R.id.rl_write_address);
		// In pickup mode, row 2 of the list is a store, and its name becomes the consignee.
		pick(w, AdressActivity.class, R.id.lvAddress, 2);
		assertEquals("浦东优选店", text(w, R.id.tv_consignee));
		click(w, R.id.btn_submit_orders);
		waitUntil(() -> shadowOf(w).peekNextStartedActivity() != null);
		assertEquals("￥118.0", text(follow(w, PaymentActivity.class), R.id.price));
		// the courier chosen after the store needs an address of its own
		click(w, R.id.rl_peisong_mode);
		pick(w, PeisongModeActivity.class, R.id.listView, 0);
		click(w, R.id.btn_submit_orders);
		// The refusal comes right away, without a request, so the toast is read without waiting.
		assertEquals("请选择门店地址或收货地址", toast());
	}
}
