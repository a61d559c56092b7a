/*
 * Drives the start screens under Robolectric: the tab bar, the home page with its ads, sections
 * and countdown, search, the city list and its letter bar, daily sign-in, the web page, the
 * payment dialog and the WeChat refresh broadcast. carouselEndsWithTheScreen snapshots the live
 * threads, then opens a screen and finds a new thread whose stack runs that screen's code. It then
 * destroys the screen and waits for that thread to end. CatalogJobsTest reuses this check and
 * pagesAfterARound. The home page test holds the BackendServer class lock, so the index answer is
 * held back while the screen is first tapped.
 */
package com.sollero.jhshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sollero.jhshop.ui.CityListActivity;
import com.sollero.jhshop.ui.FenLeiActivity;
import com.sollero.jhshop.ui.GoodsActivity;
import com.sollero.jhshop.ui.HomeActivity;
import com.sollero.jhshop.ui.LoginActivity;
import com.sollero.jhshop.ui.MainActivity;
import com.sollero.jhshop.ui.PaymentActivity;
import com.sollero.jhshop.ui.ShoppingCartActivity;
import com.sollero.jhshop.ui.WebviewActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import backend.BackendServer;

/** Launch, home page, search, city, sign-in, web page, dialog, WeChat. */
public class HomeJobsTest extends AppTestCase {

	/** Waits until the goods list shows exactly these goods. */
	private static void goods(Activity goodsList, String... expected) {
		AbsListView list = (AbsListView) goodsList.findViewById(R.id.goodsList);
		// The list must equal the expected titles exactly, so an extra or missing row keeps the
		// wait from ending.
		waitUntil(() -> rows(list, R.id.tv_goods_name).equals(Arrays.asList(expected)));
	}

	private static void search(Activity a, String keywords) {
		// The search runs on the editor's send action, which is fired on the box after the
		// keywords are typed.
		type(a, R.id.et_search, keywords);
		((TextView) a.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	/** Swipes the carousel to its last page and back; the pager then holds that page and its neighbour. */
	static int pagesAfterARound(ViewPager pager) {
		// With smooth scrolling off, each jump happens at once. The child count afterwards shows
		// how many pages the pager keeps around page 0: two for three pages, since ViewPager keeps
		// one page on each side by default.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		pager.setCurrentItem(0, false);
		return pager.getChildCount();
	}

	/** A thread, not among those given, that runs code of the screen. */
	private static Thread runningIn(Class<?> screen, Set<Thread> besides) {
		// A thread matches if any frame's class name starts with the screen's class name. This
		// also covers its inner and anonymous classes, such as Screen$1. The first match is
		// returned, and null is returned when there is none.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : t.getValue()) {
				if (!besides.contains(t.getKey()) && frame.getClassName().startsWith(screen.getName())) {
					return t.getKey();
				}
			}
		}
		return null;
	}

	/** Opens the screen, leaves it (it is destroyed) and waits for its carousel thread to end. */
	static void carouselEndsWithTheScreen(Class<? extends Activity> screen, Bundle extras) {
		// The snapshot is taken before the screen exists, so only threads started for it can match
		// later. The test's own thread is excluded, even when its stack passes through the screen.
		Set<Thread> before = Thread.getAllStackTraces().keySet(); // this test's thread among them
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
		ActivityController<? extends Activity> opened = Robolectric.buildActivity(screen, intent).setup();
		// The thread may start after setup returns, so the search is repeated until it appears.
		waitUntil(() -> runningIn(screen, before) != null);
		Thread carousel = runningIn(screen, before);
		// The screen goes through the rest of its lifecycle down to onDestroy. The wait that
		// follows passes only once the carousel thread has ended.
		opened.pause().stop().destroy();
		waitUntil(() -> !carousel.isAlive());
	}

	@Test
	public void launchShowsTabBarAndOpensLoginAndCart() {
		HomeActivity home = start(HomeActivity.class, null);
		assertTrue(((RadioButton) home.findViewById(R.id.home_tab_main)).isChecked());
		assertEquals(HomeActivity.TAB_MAIN, home.getTabHost().getCurrentTabTag());
		// The personal tab opens the login screen for a buyer who is not signed in.
		click(home, R.id.home_tab_personal);
		follow(home, LoginActivity.class);
		// After the tab starts another screen, the main tab stays checked.
		assertTrue(((RadioButton) home.findViewById(R.id.home_tab_main)).isChecked());
		click(home, R.id.home_tab_shoppingcart);
		follow(home, ShoppingCartActivity.class);
		assertTrue(((RadioButton) home.findViewById(R.id.home_tab_main)).isChecked());
	}

	@Test
	public void homePageShowsIndexAndOpensAdsAndCategories() {
		MainActivity main;
		// Per the note, index.ashx has not answered while this monitor is held. The two section
		// taps therefore land before the buttons have their categories.
		synchronized (BackendServer.class) { // index.ashx has not answered yet
			main = start(MainActivity.class, null);
			// Backing out of the loading box lets the taps reach the screen behind it.
			ShadowDialog.getLatestDialog().onBackPressed(); // closes the loading box
			click(main, R.id.snack_food);
			click(main, R.id.import_red_wine);
		}
		// Taps made before the index arrived start no screen.
		assertNull(shadowOf(main).getNextStartedActivity());
		AbsListView hot = (AbsListView) main.findViewById(R.id.rmcp_gridview);
		// The last section button getting its category name marks that the index has been applied.
		waitUntil(() -> text(main, R.id.import_red_wine).equals("家居日用"));
		assertEquals(Arrays.asList("男士纯棉圆领T恤", "女士碎花连衣裙", "女士轻薄羽绒服", "男士透气跑步鞋", "智能手机X1", "每日坚果礼盒"),
				rows(hot, R.id.tv_introduce));
		assertEquals(Arrays.asList("男士修身牛仔裤", "女士高腰阔腿裤", "女士百搭小白鞋", "无线蓝牙耳机", "进口黑巧克力", "不粘锅炒锅"),
				rows((AbsListView) main.findViewById(R.id.qltj_gridview), R.id.tv_introduce));
		assertEquals("智能手机X1", text(main, R.id.tv_top_3_title));
		assertFalse(text(main, R.id.tv_qg_title).isEmpty());
		String left = text(main, R.id.cv_countdownViewTest1);
		// The countdown shows zero-padded HH:MM:SS with fewer than three hours left.
		assertTrue(left, left.matches("0[0-2]:\\d\\d:\\d\\d"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Fixed-width zero-padded text orders like the time it shows. For example, "01:59:55"
		// compares below "01:59:58", so three idled seconds must give a smaller string.
		assertTrue(text(main, R.id.cv_countdownViewTest1).compareTo(left) < 0);

		ViewPager pager = (ViewPager) main.findViewById(R.id.mViewPager);
		assertEquals(3, pager.getAdapter().getCount());
		// The pager only creates its page views once it is laid out.
		lay(main.getWindow().getDecorView(), 800);
		pager.getChildAt(0).findViewById(R.id.viewpager_img).performClick();
		Intent ad = shadowOf(main).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), ad.getComponent().getClassName());
		// The first page's link is one of the three ad pages, ids 1001 to 1003, and the web screen
		// opens it.
		assertTrue(ad.getStringExtra("linkurl").matches("view\\.aspx\\?id=100[1-3]"));
		assertEquals(2, pagesAfterARound(pager));

		int[] buttons = { R.id.muying_goods, R.id.cosmetic_skin_care, R.id.snack_food, R.id.import_red_wine };
		String[][] firstAndLast = { { "男士纯棉圆领T恤", "男士Polo衫" }, { "智能手机X1", "家用电热水壶" },
				{ "每日坚果礼盒", "新鲜红富士苹果" }, { "不粘锅炒锅", "洗衣凝珠" } };
		// Each of the four section buttons opens a goods list, checked by its first and last
		// titles.
		for (int i = 0; i < 4; i++) {
			click(main, buttons[i]);
			AbsListView list = (AbsListView) follow(main, GoodsActivity.class).findViewById(R.id.goodsList);
			waitUntil(() -> !rows(list, R.id.tv_goods_name).isEmpty());
			List<String> titles = rows(list, R.id.tv_goods_name);
			assertEquals(firstAndLast[i][0], titles.get(0));
			assertEquals(firstAndLast[i][1], titles.get(titles.size() - 1));
		}
	}

	@Test
	public void leavingHomeEndsItsCarousel() {
		carouselEndsWithTheScreen(MainActivity.class, new Bundle());
	}

	@Test
	public void searchBoxesListOnlyMatchingGoods() {
		MainActivity main = start(MainActivity.class, null);
		search(main, "蓝牙");
		GoodsActivity found = follow(main, GoodsActivity.class);
		goods(found, "无线蓝牙耳机", "便携蓝牙音箱");
		search(found, "巧克力");
		// A second search from the goods screen replaces its list instead of opening another
		// screen.
		goods(found, "进口黑巧克力");
		FenLeiActivity types = start(FenLeiActivity.class, null);
		search(types, "苹果");
		goods(follow(types, GoodsActivity.class), "新鲜红富士苹果");
	}

	@Test
	public void cityListSideBarAndChoiceIsStored() {
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.ll_address);
		// The screen is only created, not started. This lets the letter bar be touched before any
		// areas have arrived.
		ActivityController<CityListActivity> screen = Robolectric.buildActivity(CityListActivity.class,
				shadowOf(main).getNextStartedActivity()).create();
		CityListActivity cities = screen.get();
		AbsListView list = (AbsListView) cities.findViewById(R.id.lvContact);
		View bar = cities.findViewById(R.id.sideBar);
		// touched while the areas are still loading: nothing to scroll to yet
		assertNull(list.getAdapter());
		lay(bar, 800);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		// The rest of the lifecycle loads the areas, 11 cities in all.
		screen.start().postCreate(null).resume().visible();
		waitUntil(() -> rows(list, R.id.contactitem_nick).size() == 11);
		lay(cities.getWindow().getDecorView(), 800);
		// The bar is split into 26 equal letter bands. W has index 22, so its middle lies at
		// 22.5/26 of the height; for a bar 520 high, y = 450.
		float y = bar.getHeight() * ('W' - 'A' + 0.5f) / 26;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		lay(cities.getWindow().getDecorView(), 800);
		int pos = list.getSelectedItemPosition();
		// The selected position counts from the list's start, while child indexes count from the
		// first visible row.
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		assertEquals("W", ((TextView) row.findViewById(R.id.contactitem_catalog)).getText().toString());
		assertEquals("温州市", ((TextView) row.findViewById(R.id.contactitem_nick)).getText().toString());
		// Clicking the city stores its area id and name in the preferences, then returns to the
		// home screen.
		list.performItemClick(row, pos, pos);
		assertEquals(3303, prefs().getInt("CURRENTAREAID", 0));
		assertEquals("温州市", prefs().getString("CURRENTAREANAME", ""));
		follow(cities, HomeActivity.class);
		assertTrue(cities.isFinishing());
		// the letter overlay leaves the window with the screen
		ShadowWindowManagerImpl windows = Shadow.extract(cities.getSystemService(Context.WINDOW_SERVICE));
		// The letter overlay is the first TextView among the views added to the window manager.
		// The test fails if the screen added none.
		View overlay = windows.getViews().stream().filter(v -> v instanceof TextView).findFirst().get();
		screen.pause().stop().destroy();
		assertFalse(windows.getViews().contains(overlay));
	}

	@Test
	public void signInOnceADay() {
		loginBuyer();
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.my_sign);
		// The first sign-in of the day answers with a success toast.
		waitUntil(() -> toast() != null && toast().startsWith("签到成功"));
		click(main, R.id.my_sign);
		// A second sign-in on the same day is refused.
		waitToast("今天已经签到过了，明天再来吧");
	}

	@Test
	public void webPageLoadsApiUrlPlusLink() {
		Bundle extras = new Bundle();
		extras.putString("title", "数码狂欢节");
		extras.putString("linkurl", "view.aspx?id=1002");
		WebviewActivity web = start(WebviewActivity.class, extras);
		assertEquals("数码狂欢节", text(web, R.id.title_name));
		// The web screen loads Constant.APIURL followed by the linkurl extra as given.
		assertEquals(Constant.APIURL + "view.aspx?id=1002",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void paymentConfirmDialogShowsMessageAndOkCloses() {
		Bundle extras = new Bundle();
		extras.putString("order_no", "20260101000000001");
		extras.putDouble("order_amount", 99.0);
		PaymentActivity pay = start(PaymentActivity.class, extras);
		click(pay, R.id.btn_pay);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("订单未支付", ((TextView) dialog.findViewById(R.id.tv_tip_goods)).getText().toString());
		// Its OK button dismisses the dialog.
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void weChatRefreshBroadcastRegistersAppId() {
		RuntimeEnvironment.getApplication()
				.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// The main looper is run so the receiver handles the broadcast before the app id is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.getRegisteredAppId());
	}
}
