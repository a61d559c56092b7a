/*
 * Robolectric tests that run the account screens through their real views against BackendServer.
 * They use helpers inherited from AppTestCase (start, click, follow, type, waitUntil, prefs and
 * others) to open activities, act on widget ids and wait for asynchronous replies. Each test
 * checks what a user or a later screen would see: stored preferences, field text, toasts, and
 * which activity is started next. Native graphics mode makes bitmaps carry real pixels, which the
 * QR frame and avatar checks read.
 */
package com.sollero.jhshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.widget.ImageView;

import com.sollero.jhshop.ui.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/** Login, register, forgotten and changed password, personal centre, my info, avatar. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest extends AppTestCase {

	/** A screen that needs a login sends to LoginActivity; after it, the login is stored and the screen opens. */
	@Test
	public void logIn() {
		PersonalActivity personal = start(PersonalActivity.class, null);
		click(personal, R.id.rl_setting);
		// While logged out, the settings row leads to LoginActivity and not to SettingActivity.
		LoginActivity login = follow(personal, LoginActivity.class);
		type(login, R.id.et_user, BUYER);
		type(login, R.id.et_password, BUYER_PASSWORD);
		click(login, R.id.btn_login);
		// Waiting for the login screen to finish lets the asynchronous reply arrive before the
		// stored USERID and USRERTOKEN are read.
		waitUntil(login::isFinishing);
		assertEquals(1, prefs().getInt("USERID", 0));
		assertTrue(!prefs().getString("USRERTOKEN", "").isEmpty());
		// The same click on a fresh screen now opens SettingActivity directly, so the stored login
		// is being used.
		personal = start(PersonalActivity.class, null);
		click(personal, R.id.rl_setting);
		follow(personal, SettingActivity.class);
	}

	/** Register under the agent whose QR code is scanned; logged in, and agent 2 (members 1 and 5) sees a third. */
	@Test
	public void register() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.btn_register);
		RegisterActivity reg = follow(login, RegisterActivity.class);
		click(reg, R.id.title_right_img);
		// The scan button starts an activity for a result. Its intent is kept so the scanner can
		// be built from it and its result handed back at the receiveResult step.
		Intent scan = shadowOf(reg).getNextStartedActivityForResult().intent;
		// The permission is granted before setup, so the scanner can open its camera.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		CaptureZXingActivity capture = Robolectric.buildActivity(CaptureZXingActivity.class, scan).setup().get();
		// The scanner's private camera field is read by reflection, which gives the shadow camera
		// whose preview callback receives the built frame.
		java.lang.reflect.Field camera = CaptureZXingActivity.class.getDeclaredField("camera");
		camera.setAccessible(true);
		shadowOf((Camera) camera.get(capture)).invokePreviewCallback(qrFrame(
				new URL(Constant.APIIMGURL + "tools/qrcode.ashx?action=get_barcode&id=2")));
		// Decoding the frame finishes the scanner within that callback, with no wait.
		assertTrue(capture.isFinishing());
		shadowOf(reg).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		// The consignee field now shows the name that belongs to the scanned agent.
		assertEquals("城东便利店", text(reg, R.id.tv_consignee));

		String mobile = "13700000009";
		type(reg, R.id.et_register_user, mobile);
		click(reg, R.id.btn_send_code);
		waitToast("验证码已发送，请注意查收");
		// The code typed is the one BackendServer.lastSmsCode returns for this mobile, after the
		// toast shows the send went through.
		type(reg, R.id.et_verification_code, BackendServer.lastSmsCode(mobile));
		type(reg, R.id.et_register_password, "abc123");
		type(reg, R.id.et_confirm_password, "abc123");
		click(reg, R.id.btn_finish);
		waitUntil(reg::isFinishing);
		assertEquals(mobile, prefs().getString("MOBILE", ""));

		// Logs in as the agent so its member list can be opened.
		login("13900000001", "123456");
		AgentMembersActivity members = start(AgentMembersActivity.class, null);
		// The count in the title includes the newly registered member.
		waitUntil(() -> "共3人".equals(text(members, R.id.title_right_text)));
	}

	/** A 640x480 NV21 camera frame whose luminance is the QR code PNG at the given URL. */
	static byte[] qrFrame(URL png) throws Exception {
		BufferedImage im = ImageIO.read(png);
		// 640*480 = 307200 luma bytes plus half as many chroma bytes, 460800 in all.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		// 255 everywhere gives a white background around the code; the chroma bytes keep this
		// value.
		Arrays.fill(nv21, (byte) 255);
		for (int y = 0; y < im.getHeight(); y++) {
			for (int x = 0; x < im.getWidth(); x++) {
				// Each PNG pixel goes to row y+40 and column x+120, so pixel (0,0) lands at index
				// 40*640+120 = 25720. Only the low byte of getRGB, the blue channel, is kept. For
				// a black or white pixel it equals the grey level.
				nv21[(y + 40) * 640 + x + 120] = (byte) (im.getRGB(x, y) & 0xff);
			}
		}
		return nv21;
	}

	/** A new password set with an SMS code logs in. */
	@Test
	public void forgotPassword() {
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.forget_password);
		ForgetPwdActivity forget = follow(login, ForgetPwdActivity.class);
		type(forget, R.id.et_register_user, BUYER);
		click(forget, R.id.btn_send_code);
		waitToast("验证码已发送，请注意查收");
		// The code comes from BackendServer for the buyer's number, once the send toast has
		// appeared.
		type(forget, R.id.et_verification_code, BackendServer.lastSmsCode(BUYER));
		type(forget, R.id.et_register_password, "654321");
		type(forget, R.id.et_confirm_password, "654321");
		click(forget, R.id.btn_finish);
		waitUntil(forget::isFinishing);
		// Logging in with the new password shows that the reset took effect.
		login(BUYER, "654321");
		assertEquals(1, prefs().getInt("USERID", 0));
	}

	/** Change the password in the settings, log out, log in with the new one. */
	@Test
	public void changePasswordAndLogOut() {
		loginBuyer();
		SettingActivity setting = start(SettingActivity.class, null);
		click(setting, R.id.rl_repassword);
		RepasswordActivity re = follow(setting, RepasswordActivity.class);
		type(re, R.id.et_old, BUYER_PASSWORD);
		type(re, R.id.et_new, "112233");
		type(re, R.id.et_confirm, "112233");
		click(re, R.id.btn_submit);
		waitUntil(re::isFinishing);
		// The toast is read after the change screen has finished.
		assertEquals("密码修改成功", toast());
		click(setting, R.id.btn_exit);
		assertTrue(setting.isFinishing());
		// Logging out removes both keys completely instead of storing empty values.
		assertTrue(!prefs().contains("USERID") && !prefs().contains("USRERTOKEN"));
		login(BUYER, "112233");
		assertEquals(1, prefs().getInt("USERID", 0));
	}

	/** Name and order counts per state; each entry opens its screen. */
	@Test
	public void personalCentre() {
		loginBuyer();
		PersonalActivity p = start(PersonalActivity.class, null);
		waitUntil(() -> "小明".equals(text(p, R.id.personal_name)));
		// The four order counts are joined with spaces so that one assertion checks all of them in
		// order.
		assertEquals("1 1 2 1", text(p, R.id.tv_wait_fukuan) + " " + text(p, R.id.tv_wait_peisong) + " "
				+ text(p, R.id.tv_wait_shouhuo) + " " + text(p, R.id.tv_wait_pingjia));
		// rows and screens are parallel arrays: clicking rows[i] must start screens[i].
		int[] rows = { R.id.rl_check_dingdan, R.id.rl_personal_info, R.id.rl_adress_manage, R.id.rl_setting,
				R.id.rl_agent_center };
		Class<?>[] screens = { MyOrdersActivity.class, MyInfoActivity.class, AdressActivity.class,
				SettingActivity.class, AgentCenterActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(p, rows[i]);
			// getNextStartedActivity removes the intent it returns, so each pass checks only the
			// activity its own click started.
			assertEquals(screens[i].getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** My info shows user_info, and opens its edit screen only once it has; both edit screens change it, the nickname one keeping the sex. */
	@Test
	public void myInfo() {
		// Before login, loading fails with a toast, and the edit button then starts nothing.
		MyInfoActivity none = start(MyInfoActivity.class, null);
		waitToast("加载失败");
		click(none, R.id.title_right_text);
		assertNull(shadowOf(none).getNextStartedActivity());
		loginBuyer();
		MyInfoActivity info = start(MyInfoActivity.class, null);
		waitUntil(() -> BUYER.equals(text(info, R.id.tv_mobile)));
		assertEquals("小明", text(info, R.id.tv_nick_name));
		// Loading my info also stores GROUPID 1.
		assertEquals(1, prefs().getInt("GROUPID", 0));
		click(info, R.id.title_right_text);
		// The edit screen is built from the intent MyInfoActivity started, so it gets whatever
		// that intent carries.
		ActivityController<MyInfoEditActivity> editing = Robolectric.buildActivity(MyInfoEditActivity.class,
				shadowOf(info).getNextStartedActivity()).setup();
		MyInfoEditActivity edit = editing.get();
		type(edit, R.id.et_nick_name, "大明");
		type(edit, R.id.et_sex, "女");
		// The edit screen is paused and resumed after typing; the values checked later must
		// survive this cycle.
		editing.pause().resume();
		click(edit, R.id.btn_submit);
		waitUntil(edit::isFinishing);
		MyInfoActivity again = start(MyInfoActivity.class, null);
		waitUntil(() -> "大明".equals(text(again, R.id.tv_nick_name)));
		assertEquals("女", text(again, R.id.tv_sex));

		PersonalActivity p = start(PersonalActivity.class, null);
		click(p, R.id.touxiang);
		PersonalInfoActivity pi = follow(p, PersonalInfoActivity.class);
		// On this screen the title-right text acts as the save button.
		assertEquals("保存", text(pi, R.id.title_right_text));
		type(pi, R.id.et_nick_name, "阿明");
		click(pi, R.id.title_right_text);
		waitUntil(pi::isFinishing);
		PersonalActivity back = start(PersonalActivity.class, null);
		waitUntil(() -> "阿明".equals(text(back, R.id.personal_name)));
		MyInfoActivity last = start(MyInfoActivity.class, null);
		waitUntil(() -> "阿明".equals(text(last, R.id.tv_nick_name)));
		// Only the nickname was edited here, and the sex set earlier remains 女.
		assertEquals("女", text(last, R.id.tv_sex));
	}

	/** A camera photo from my info, then a gallery picture from its edit screen, becomes the avatar my info shows. */
	@Test
	public void changeAvatar() throws Exception {
		loginBuyer();
		// The controller is kept so the screen can later be paused and resumed to show the new
		// avatar.
		ActivityController<MyInfoActivity> info = Robolectric.buildActivity(MyInfoActivity.class).setup();
		click(info.get(), R.id.rl_avatar);
		CameraOrPhotoActivity dialog = follow(info.get(), CameraOrPhotoActivity.class);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		click(dialog, R.id.btn_take_photo);
		// A 60x60 solid blue bitmap is returned as the camera result's "data" extra.
		Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff0000ff);
		shadowOf(dialog).receiveResult(shadowOf(dialog).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitUntil(dialog::isFinishing);
		info.pause().resume();
		// The blue photo is accepted within a tolerance (blue over 240, green under 15) and not
		// checked for an exact value.
		waitUntil(() -> Color.blue(avatarColour(info.get())) > 240 && Color.green(avatarColour(info.get())) < 15);

		click(info.get(), R.id.title_right_text);
		MyInfoEditActivity edit = follow(info.get(), MyInfoEditActivity.class);
		click(edit, R.id.rl_avatar);
		dialog = follow(edit, CameraOrPhotoActivity.class);
		click(dialog, R.id.btn_pick_photo);
		// For the gallery pick, a content URI is registered with the shadow resolver so that
		// reading it returns the PNG bytes below.
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The same bitmap is filled green and saved as PNG, which is lossless, so the later check
		// compares the colour exactly.
		photo.eraseColor(0xff00ff00);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(dialog.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(dialog).receiveResult(shadowOf(dialog).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(uri));
		waitUntil(dialog::isFinishing);
		info.pause().resume();
		waitUntil(() -> avatarColour(info.get()) == 0xff00ff00);
	}

	/**
	 * Returns the ARGB value of the centre pixel, or 0 when no bitmap is set. A 0 fails both
	 * avatar waits, so they keep polling until a bitmap appears.
	 */
	static int avatarColour(MyInfoActivity a) {
		ImageView iv = (ImageView) a.findViewById(R.id.iv_avatar);
		if (!(iv.getDrawable() instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}
}
