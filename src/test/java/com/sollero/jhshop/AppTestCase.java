package com.sollero.jhshop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.TextView;

import com.sollero.jhshop.ui.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Starts the backend stand-in for each test and drives screens the way a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/** The buyer of stubs/backend/data.json. */
	protected static final String BUYER = "13800000000", BUYER_PASSWORD = "123456";

	@Before
	public void startBackend() {
		BackendServer.start();
		BackendServer.reset();
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive on it). */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	protected static <T extends Activity> T start(Class<T> cls, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the screen that the given one opened last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
			fail("expected " + expected.getSimpleName() + " to open, got " + next);
		}
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitToast(String expected) {
		waitUntil(() -> expected.equals(toast()));
	}

	/** Lays the view out 480 pixels wide and this high, as a phone shows it. */
	protected static void lay(View view, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, height);
	}

	/** Waits until the list holds at least the given number of rows and lays them out. */
	protected static void waitRows(AbsListView list, int rows) {
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
		lay(list, 4000);
	}

	/** The text of view id in each row of the list (header and footer rows have none). */
	protected static List<String> rows(AbsListView list, int id) {
		List<String> out = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			TextView t = (TextView) adapter.getView(i, null, list).findViewById(id);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	/** Taps a row of the list, as the user does. */
	protected static void tap(AbsListView list, int position) {
		waitRows(list, position + 1);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
	}

	/** Pulls the list down past its header and lets go, as the user refreshes it. */
	protected static void pull(AbsListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 700, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/** Logs the given account in through the login screen. */
	protected static void login(String mobile, String password) {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.et_user, mobile);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		waitUntil(login::isFinishing);
	}

	protected static void loginBuyer() {
		login(BUYER, BUYER_PASSWORD);
	}
}
