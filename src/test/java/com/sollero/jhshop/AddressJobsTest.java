/*
 * Drives the buyer's address book through its screens and checks the address lines the list shows
 * after each change. addressBook logs in and opens the book as a controller; addForm, or a tap on
 * a row, opens a form; pickArea fills the form's area through the picker's result; save submits
 * the form and waits for the book to load a new adapter. Rows are compared as newline-joined
 * address lines, with the default row first and prefixed "[默认] ".
 */
package com.sollero.jhshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.sollero.jhshop.entity.SysAreaModel;
import com.sollero.jhshop.ui.AddAdressActivity;
import com.sollero.jhshop.ui.AdressActivity;
import com.sollero.jhshop.ui.AreaActivity;
import com.sollero.jhshop.ui.EditAdressActivity;
import com.sollero.jhshop.ui.PersonalActivity;
import com.sollero.jhshop.ui.WriteOrderActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Addresses, the area picker, the default switch, an address picked for an order. */
public class AddressJobsTest extends AppTestCase {
	/**
	 * The buyer's two addresses after the backend reset. Each ends in a newline so that they join
	 * into the string rows returns. HOME.substring(5) drops the five characters of "[默认] " and
	 * leaves the same address without the default mark.
	 */
	private static final String HOME = "[默认] 浙江省 杭州市 西湖区 文三路100号3幢501室\n",
			OFFICE = "上海市 上海市 浦东新区 世纪大道1号公司前台\n";

	/** Logs the buyer in and opens the address book from the personal centre. */
	private static ActivityController<AdressActivity> addressBook() {
		loginBuyer();
		PersonalActivity personal = start(PersonalActivity.class, null);
		click(personal, R.id.rl_adress_manage);
		// The intent the personal centre queued is built into a controller rather than an
		// activity, so that save can pause and resume the book to make it reload.
		return Robolectric.buildActivity(AdressActivity.class, shadowOf(personal).getNextStartedActivity()).setup();
	}

	/** The address line of every row, once the list holds the given number of rows. */
	private static String rows(ActivityController<AdressActivity> book, int count) {
		ListView list = book.get().findViewById(R.id.lvAddress);
		// Waits for exactly count rows rather than at least count, so a list that has not yet
		// reloaded after an add or a delete is not read.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return String.join("\n", rows(list, R.id.tv_address)) + "\n";
	}

	/** Taps the given areas one level after another; the picker stays open until the last one. */
	private static void pickArea(Activity form, String... names) {
		click(form, R.id.rl_area);
		IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
		AreaActivity area = Robolectric.buildActivity(AreaActivity.class, picker.intent).setup().get();
		ListView list = area.findViewById(R.id.lvArea);
		for (String name : names) {
			assertFalse(area.isFinishing());
			// A one-element array because the lambda can only capture effectively final locals. It
			// stays -1 until the name shows up, since each level's list arrives after its request
			// answers.
			int[] at = { -1 };
			waitUntil(() -> {
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					if (name.equals(((SysAreaModel) list.getAdapter().getItem(i)).areaname)) at[0] = i;
				}
				return at[0] >= 0;
			});
			// Each tap opens the next level. The assertFalse above fails if the picker finishes
			// before the last name is tapped.
			shadowOf(list).performItemClick(at[0]);
		}
		waitUntil(area::isFinishing);
		// Delivers the picker's result code and intent to the form, as the system would, so the
		// form's area text is updated.
		shadowOf(form).receiveResult(picker.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
	}

	/** Fills a form opened from the book, saves it and returns to the reloaded book. */
	private static void save(ActivityController<AdressActivity> book, Activity form, String address, boolean asDefault) {
		type(form, R.id.et_adress, address);
		type(form, R.id.et_name, "王五");
		type(form, R.id.et_mobile, "13700000000");
		// The switch starts off, so a single click turns it on.
		if (asDefault) {
			click(form, R.id.wiperSwitch1);
		}
		click(form, R.id.btn_saving);
		waitUntil(form::isFinishing);
		ListView list = book.get().findViewById(R.id.lvAddress);
		// The adapter is captured before pause and resume. The wait then ends only once the book
		// has set a new adapter, which means the list was reloaded.
		Object shown = list.getAdapter();
		book.pause().resume();
		waitUntil(() -> list.getAdapter() != shown);
	}

	private static AddAdressActivity addForm(ActivityController<AdressActivity> book) {
		click(book.get(), R.id.title_right_text);
		return follow(book.get(), AddAdressActivity.class);
	}

	@Test
	public void addAddressWithPickedAreaThenDeleteIt() {
		ActivityController<AdressActivity> book = addressBook();
		assertEquals(HOME + OFFICE, rows(book, 2));
		AddAdressActivity form = addForm(book);
		pickArea(form, "广东省", "深圳市", "南山区");
		assertEquals("广东省 深圳市 南山区", text(form, R.id.tv_area).trim());
		save(book, form, "科技园1号", false);
		assertEquals(HOME + OFFICE + "广东省 深圳市 南山区 科技园1号\n", rows(book, 3));

		ListView list = book.get().findViewById(R.id.lvAddress);
		// Calls the long-click listener directly for row 2, the address just added. In this
		// dialog, the negative button confirms the delete.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitToast("删除成功");
		assertEquals(HOME + OFFICE, rows(book, 2));
	}

	@Test
	public void addressPickedForAnOrder() {
		loginBuyer();
		// An empty cart, so the order form opens without goods.
		BaseApplication.getInstance().setCacheCart(new ArrayList<>());
		WriteOrderActivity order = start(WriteOrderActivity.class, null);
		// The form fills its address asynchronously, so this waits for the default address before
		// opening the book.
		waitUntil(() -> !text(order, R.id.write_address).isEmpty());
		click(order, R.id.rl_write_address);
		IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
		AdressActivity book = Robolectric.buildActivity(AdressActivity.class, pick.intent).setup().get();
		ListView list = book.findViewById(R.id.lvAddress);
		waitRows(list, 2);
		// Tapping row 1 (OFFICE) in a book opened for a result sets the result that the order form
		// shows.
		shadowOf(list).performItemClick(1);
		shadowOf(order).receiveResult(pick.intent, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
		assertEquals("上海市 上海市 浦东新区 世纪大道1号公司前台", text(order, R.id.tv_consignee_adress));
	}

	/** The switch makes an address the only default; a form whose switch stays off adds none. */
	@Test
	public void oneDefaultAddressAtATime() {
		ActivityController<AdressActivity> book = addressBook();
		AddAdressActivity form = addForm(book);
		pickArea(form, "北京市", "北京市", "海淀区");
		save(book, form, "中关村1号", true);
		String beijing = "北京市 北京市 海淀区 中关村1号\n";
		// The new default moves to the top, and HOME loses its mark.
		assertEquals("[默认] " + beijing + HOME.substring(5) + OFFICE, rows(book, 3));

		form = addForm(book);
		pickArea(form, "浙江省", "宁波市", "海曙区");
		save(book, form, "中山路2号", false);
		assertEquals("[默认] " + beijing + HOME.substring(5) + OFFICE + "浙江省 宁波市 海曙区 中山路2号\n", rows(book, 4));

		// Row 2 of [Beijing, HOME, OFFICE, Ningbo] is OFFICE, which this edit turns into the Wuxi
		// address.
		shadowOf((ListView) book.get().findViewById(R.id.lvAddress)).performItemClick(2);
		EditAdressActivity edit = follow(book.get(), EditAdressActivity.class);
		// Two levels are enough here: the picker finishes after the city.
		pickArea(edit, "江苏省", "无锡市");
		assertEquals("江苏省 无锡市", text(edit, R.id.tv_area).trim());
		save(book, edit, "人民路3号", true);
		assertEquals("[默认] 江苏省 无锡市 人民路3号\n" + HOME.substring(5) + beijing + "浙江省 宁波市 海曙区 中山路2号\n",
				rows(book, 4));
	}
}
