/*
 * Starts the app as a launcher would and writes screenshots of the first two screens. The package
 * manager supplies the manifest's launch intent, with which HomeActivity is built; the test reads
 * the tab names and the checked tab and saves a screenshot. It then builds MainActivity, waits
 * until both goods grids hold data from the backend, saves a second screenshot and prints counts
 * and the flash-sale title.
 */
package com.sollero.jhshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sollero.jhshop.ui.HomeActivity;
import com.sollero.jhshop.ui.MainActivity;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the host's part only. With the backend stand-in running, it launches the app
 * from the manifest's MAIN/LAUNCHER entry, then the home page once its data has arrived, and writes
 * a screenshot of each under target/. Run by name only: surefire's default patterns skip it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

	@Test
	public void start() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's MAIN/LAUNCHER entry. The activity class is
		// given explicitly.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		RadioGroup tabs = (RadioGroup) home.findViewById(R.id.home_radio_button_group);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			names.append(' ').append(((RadioButton) tabs.getChildAt(i)).getText());
		}
		String selected = ((RadioButton) home.findViewById(tabs.getCheckedRadioButtonId())).getText().toString();
		screenshot(home, "target/screen-home.png");
		System.out.println("HomeActivity (target/screen-home.png): tab bar" + names + "; selected: " + selected);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView hot = (GridView) main.findViewById(R.id.rmcp_gridview);
		GridView recommended = (GridView) main.findViewById(R.id.qltj_gridview);
		// Both grids fill only after their HTTP answers run on the main looper.
		waitUntil(() -> hot.getCount() > 0 && recommended.getCount() > 0);
		screenshot(main, "target/screen-main.png");
		System.out.println("MainActivity (target/screen-main.png): " + hot.getCount() + " hot goods, "
				+ recommended.getCount() + " recommended, flash sale \"" + text(main, R.id.tv_qg_title) + "\"");
	}

	private static void screenshot(Activity activity, String file) throws IOException {
		View view = activity.getWindow().getDecorView();
		// Lays the window out at the bitmap's size, 480 by 800, so the drawing fills it exactly.
		lay(view, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
