/*
 * Drives the catalogue screens under Robolectric against the test backend and checks what they
 * show and what they start. The screens covered are the category lists, the paged and sortable
 * goods list, the goods details with its album and web page, the spec sheet that fixes a SKU for
 * the cart or a direct order, and the flash-sale slots. The spec sheet is built by hand from the
 * intent the details screen started for a result. Its result is then handed back with
 * receiveResult, so the details screen sees the choice. The carousel checks reuse helpers from
 * HomeJobsTest.
 */
package com.sollero.jhshop;

import static com.sollero.jhshop.HomeJobsTest.carouselEndsWithTheScreen;
import static com.sollero.jhshop.HomeJobsTest.pagesAfterARound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sollero.jhshop.entity.CartGoodsInfo;
import com.sollero.jhshop.entity.ProductInfo;
import com.sollero.jhshop.ui.BuyInfoActivity;
import com.sollero.jhshop.ui.FenLeiActivity;
import com.sollero.jhshop.ui.FlashSaleActivity;
import com.sollero.jhshop.ui.GoodsActivity;
import com.sollero.jhshop.ui.GoodsDetailsActivity;
import com.sollero.jhshop.ui.MainActivity;
import com.sollero.jhshop.ui.WebviewActivity;
import com.sollero.jhshop.ui.WriteOrderActivity;
import com.sollero.jhshop.view.AutoListView;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Categories, goods list, goods details, specs (cart, buy now) and flash sale. */
public class CatalogJobsTest extends AppTestCase {

	/** The goods the list holds, in order (its first and last entries are its header and footer). */
	static List<String> goods(AutoListView list) {
		List<String> out = new ArrayList<String>();
		// The loop skips position 0 and position getCount() - 1. For example, a list holding 20
		// goods has a count of 22, so i runs from 1 to 20 and gives 20 titles.
		for (int i = 1; i < list.getCount() - 1; i++) {
			out.add(((ProductInfo) list.getItemAtPosition(i)).title);
		}
		return out;
	}

	static GoodsDetailsActivity details(int goodId) {
		Bundle extras = new Bundle();
		extras.putInt("good_id", goodId);
		GoodsDetailsActivity d = start(GoodsDetailsActivity.class, extras);
		// Callers read the title, prices and spec line straight after this returns. Waiting for
		// the spec prompt is taken as the sign that the goods' data has reached the screen.
		waitUntil(() -> text(d, R.id.tv_goods_spec).startsWith("请选择颜色"));
		return d;
	}

	/** Taps a spec value of a row of the spec sheet. */
	static void choose(BuyInfoActivity buy, int row, String value) {
		// Only laid-out rows exist as children, so without a layout the getChildAt(row) call below
		// would find nothing.
		lay(buy.getWindow().getDecorView(), 800);
		GridView values = (GridView) ((ListView) buy.findViewById(R.id.lvOrder)).getChildAt(row).findViewById(R.id.gv);
		// The position of the value among the grid's visible ItemText cells is used as its child
		// index. A value that is not shown gives -1, and getChildAt then returns null.
		int i = rows(values, R.id.ItemText).indexOf(value);
		values.getChildAt(i).findViewById(R.id.layout).performClick();
	}

	@Test
	public void categoriesShowSubcategoriesThatOpenTheirGoods() {
		FenLeiActivity f = start(FenLeiActivity.class, null);
		ListView tops = (ListView) f.findViewById(R.id.type_listview);
		GridView subs = (GridView) f.findViewById(R.id.type_gridview);
		// The first category's subcategories are already in the grid before any tap, as the next
		// two asserts check.
		waitRows(tops, 4);
		assertEquals(Arrays.asList("服装鞋包", "数码家电", "食品生鲜", "家居日用"), rows(tops, R.id.category_name));
		assertEquals(Arrays.asList("男装", "女装", "鞋靴"), rows(subs, R.id.tv_title));
		// Tapping the second top row replaces both the heading and the grid's subcategories.
		tap(tops, 1);
		assertEquals("数码家电", text(f, R.id.tv_type_name));
		assertEquals(Arrays.asList("手机", "耳机音箱", "小家电"), rows(subs, R.id.tv_title));
		tap(subs, 0);
		GoodsActivity goods = follow(f, GoodsActivity.class);
		AutoListView list = (AutoListView) goods.findViewById(R.id.goodsList);
		// The goods screen opened from the first subcategory of the second category must list
		// exactly one goods item.
		waitUntil(() -> rows(list, R.id.tv_goods_name).equals(Arrays.asList("智能手机X1")));
	}

	/** Category 1 holds 22 goods: a page of 20, then 2 more at the end of the list. */
	@Test
	public void goodsListPagesRefreshesSortsAndOpensDetails() {
		Bundle extras = new Bundle();
		extras.putInt("category_id", 1);
		GoodsActivity g = start(GoodsActivity.class, extras);
		AutoListView list = (AutoListView) g.findViewById(R.id.goodsList);
		// The first request returns a full page of 20.
		waitUntil(() -> goods(list).size() == 20);
		// scrolled to the end of the list and stopped
		lay(list, 800);
		// The list is laid out 800 high and scrolled in 400 steps until the footer row (count - 1)
		// is visible. The idle scroll state is then delivered by hand, so the list's end-of-list
		// check runs and asks for the next page.
		while (list.getLastVisiblePosition() < list.getCount() - 1) {
			list.scrollListBy(400);
		}
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page holds the remaining 2 of the 22 goods and is appended after the first
		// 20.
		waitUntil(() -> goods(list).size() == 22);
		assertEquals("帆布休闲鞋", goods(list).get(21));
		// A page shorter than 20 shows the "all loaded" footer.
		assertEquals(View.VISIBLE, list.findViewById(R.id.loadFull).getVisibility());
		// Changing the sort order reloads from the first page, so the size drops back to 20 and
		// the first title changes.
		click(g, R.id.tv_sales);
		waitUntil(() -> goods(list).get(0).equals("居家棉拖鞋") && goods(list).size() == 20);
		click(g, R.id.tv_import);
		waitUntil(() -> goods(list).subList(0, 3).equals(Arrays.asList("男士羊毛针织衫", "女士真丝衬衫", "真皮商务皮鞋")));
		// back at the top, pull the list down past its header and let go: first page, default order
		while (list.getFirstVisiblePosition() > 0) {
			list.scrollListBy(-400);
		}
		pull(list);
		waitUntil(() -> goods(list).get(0).equals("男士纯棉圆领T恤") && goods(list).size() == 20);
		// Position 0 is the header, so position 2 is the second goods item, whose id is 2.
		tap(list, 2);
		assertEquals(2, shadowOf(g).getNextStartedActivity().getIntExtra("good_id", 0));
	}

	@Test
	public void goodsDetailsShowTitlePricesAlbumStockAndPageLink() {
		GoodsDetailsActivity d = details(1);
		assertEquals("男士纯棉圆领T恤", text(d, R.id.goods_name));
		assertEquals("￥59.00", text(d, R.id.goods_sale_price));
		assertEquals("￥99.00", text(d, R.id.goods_market_price));
		assertEquals("请选择颜色，尺码", text(d, R.id.tv_goods_spec));
		// The album pager and its indicator row both have one entry per image, three here.
		assertEquals(3, ((ViewPager) d.findViewById(R.id.gViewPager)).getAdapter().getCount());
		assertEquals(3, ((LinearLayout) d.findViewById(R.id.viewpager_yindao)).getChildCount());
		lay(d.getWindow().getDecorView(), 800);
		// pagesAfterARound gives 2 for a three-page pager. After jumping to the last page and
		// back, only page 0 and its neighbour are kept as children.
		assertEquals(2, pagesAfterARound((ViewPager) d.findViewById(R.id.gViewPager)));
		// the spec sheet opens on the goods' whole stock
		click(d, R.id.rl_goods_spec);
		// The sheet is built from the intent the details screen started for a result, as a real
		// start would do.
		BuyInfoActivity buy = Robolectric.buildActivity(BuyInfoActivity.class,
				shadowOf(d).getNextStartedActivityForResult().intent).setup().get();
		// 55 is the sum of all SKU stocks of goods 1 (12 + 20 + 0 + 8 + 15), shown before any spec
		// is chosen.
		assertEquals("55", text(buy, R.id.goods_inventory));
		click(d, R.id.rl_goods_details);
		WebviewActivity web = follow(d, WebviewActivity.class);
		// The page link is Constant.APIURL, then view.aspx?id=, then the goods id.
		assertEquals(Constant.APIURL + "view.aspx?id=1",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void leavingDetailsEndsItsCarousel() {
		Bundle extras = new Bundle();
		extras.putInt("good_id", 1);
		carouselEndsWithTheScreen(GoodsDetailsActivity.class, extras);
	}

	@Test
	public void specsGiveTheSkuThatGoesToTheCartOrStraightToTheOrder() {
		GoodsDetailsActivity d = details(1);
		// With no spec chosen yet, adding to the cart only raises a toast.
		click(d, R.id.add_to_cart);
		assertEquals("请选择您要购买的商品！", toast());
		click(d, R.id.rl_goods_spec);
		ShadowActivity.IntentForResult sent = shadowOf(d).getNextStartedActivityForResult();
		BuyInfoActivity buy = Robolectric.buildActivity(BuyInfoActivity.class, sent.intent).setup().get();
		choose(buy, 0, "黑色");
		choose(buy, 1, "M");
		// Black in size M is the SKU with stock 0, so choosing it raises the out-of-stock toast.
		waitToast("库存不足");
		assertEquals("已选：黑色 M", text(buy, R.id.tv_choose));
		// Confirming an out-of-stock choice leaves the sheet open.
		click(buy, R.id.btn_confirm);
		assertFalse(buy.isFinishing());
		// Switching the colour keeps size M. Red in M has a stock of 20 and a price of 59.
		choose(buy, 0, "红色");
		waitUntil(() -> text(buy, R.id.tv_choose).equals("已选：红色 M"));
		assertEquals("20", text(buy, R.id.goods_inventory));
		assertEquals("￥59.00", text(buy, R.id.goods_sale_price));
		// The quantity counter is the first child of llAddAndSub. Its child 2 is the add button,
		// so two clicks raise the quantity from 1 to 3.
		ViewGroup counter = (ViewGroup) ((ViewGroup) buy.findViewById(R.id.llAddAndSub)).getChildAt(0);
		counter.getChildAt(2).performClick();
		counter.getChildAt(2).performClick();
		click(buy, R.id.btn_confirm);
		assertTrue(buy.isFinishing());
		// The sheet's result is delivered to the details screen by hand. Without it, the spec line
		// and the cart would still lack the SKU.
		shadowOf(d).receiveResult(sent.intent, shadowOf(buy).getResultCode(), shadowOf(buy).getResultIntent());
		assertEquals("已选择红色 M", text(d, R.id.tv_goods_spec));
		click(d, R.id.add_to_cart);
		assertEquals("加入购物车成功！", toast());
		CartGoodsInfo line = BaseApplication.getInstance().getShoppingCart().get(0);
		assertEquals(Arrays.asList(102, "红色 M", 3, 59.0), Arrays.asList(line.goods_id, line.spec_text, line.num, line.sell_price));
		click(d, R.id.btn_buy);
		WriteOrderActivity order = follow(d, WriteOrderActivity.class);
		// The direct order carries the chosen quantity: 3 × 59.0 = 177.0.
		assertEquals("￥177.0", text(order, R.id.total_money));
	}

	/** Five two-hour slots from the one before the running slot; the running slot's goods below. */
	@Test
	public void flashSaleShowsFiveSlotsAndTheRunningGoods() {
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.ll_sanp_up);
		FlashSaleActivity sale = follow(main, FlashSaleActivity.class);
		ListView list = (ListView) sale.findViewById(R.id.lvsnapup);
		// The flash-sale list is a plain ListView, so these 3 rows are all goods, with no header.
		waitRows(list, 3);
		// The first slot is two hours before the running one. The hour is rounded down to even,
		// and 22 is added rather than 2 subtracted, so the mod 24 below never sees a negative
		// number. At 13:xx this gives 34, and the slots read 10, 12, 14, 16 and 18. At 01:xx it
		// gives 22, and the slots read 22, 00, 02, 04 and 06.
		int first = LocalTime.now().getHour() / 2 * 2 + 22;
		int[] times = { R.id.time1, R.id.time2, R.id.time3, R.id.time4, R.id.time5 };
		int[] states = { R.id.time1_state, R.id.time2_state, R.id.time3_state, R.id.time4_state, R.id.time5_state };
		for (int i = 0; i < 5; i++) {
			assertEquals(String.format("%02d:00", (first + 2 * i) % 24), text(sale, times[i]));
			// Slot 0 has ended, slot 1 is running and slots 2 to 4 have not started.
			assertEquals(i == 0 ? "已结束" : i == 1 ? "抢购中" : "即将开始", text(sale, states[i]));
		}
		assertEquals(Arrays.asList("男士纯棉圆领T恤", "无线蓝牙耳机", "海苔脆片"), rows(list, R.id.goods_name));
		assertEquals("￥39.0", rows(list, R.id.goods_sale_price).get(0));
		assertEquals("50%", rows(list, R.id.goods_progress).get(0));
		tap(list, 1);
		// Tapping the second row opens goods 24.
		assertEquals(24, shadowOf(sale).getNextStartedActivity().getIntExtra("good_id", 0));
	}
}
