package com.sollero.jhshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sollero.jhshop.ui.LoginActivity;
import com.sollero.jhshop.ui.RegisterActivity;
import com.sollero.jhshop.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The rules the account screens rest on: mobile check, password hash, money text, and the refusals the user sees. */
public class AccountRulesTest extends AppTestCase {

	@Test
	public void mobilePasswordHashAndMoneyText() {
		assertTrue(Utils.isMobileNO("13800000000") && Utils.isMobileNO("19912345678"));
		for (String bad : new String[] { "12800000000", "1380000000", "138000000001", "1380000000a", "+8613800000000" }) {
			assertFalse(bad, Utils.isMobileNO(bad));
		}
		// 32 lower-case hex digits, leading zeros kept, of the UTF-8 bytes
		assertEquals("e10adc3949ba59abbe56e057f20f883e", Utils.getMd5Value("123456"));
		assertEquals("00f44b397edee211e3f7a7219592b5cf", Utils.getMd5Value("100175"));
		assertEquals("a8105204604a0b11e916f3879aae3b0b", Utils.getMd5Value("密码"));
		// money text reads back as the amount: two decimals at most, no float noise, no grouping
		assertEquals("59.7", Utils.doubleTrans1(19.9 * 3));
		assertEquals("12.35", Utils.doubleTrans1(12.345));
		assertEquals("1200", Utils.doubleTrans1(1200));
	}

	/** Empty or malformed mobile is refused on the screen (no request, no progress dialog); a wrong password by the backend. */
	@Test
	public void loginRefusals() {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.et_password, BUYER_PASSWORD);
		click(login, R.id.btn_login);
		assertEquals("请输入手机号", toast());
		type(login, R.id.et_user, "1380000000");
		click(login, R.id.btn_login);
		assertEquals("请输入正确的中国大陆手机号", toast());
		assertNull(ShadowDialog.getLatestDialog());
		type(login, R.id.et_user, BUYER);
		type(login, R.id.et_password, "654321");
		click(login, R.id.btn_login);
		waitToast("手机号或密码错误");
		assertFalse(login.isFinishing() || prefs().contains("USERID"));
	}

	/** A malformed mobile gets no SMS code; passwords that differ or a wrong code do not register. */
	@Test
	public void registerRefusals() {
		RegisterActivity reg = start(RegisterActivity.class, null);
		type(reg, R.id.et_register_user, "2380000000");
		click(reg, R.id.btn_send_code);
		assertEquals("请输入正确的中国大陆手机号", toast());
		assertNull(ShadowDialog.getLatestDialog());
		String mobile = "13700000008";
		type(reg, R.id.et_register_user, mobile);
		click(reg, R.id.btn_send_code);
		waitToast("验证码已发送，请注意查收");
		String code = BackendServer.lastSmsCode(mobile);
		type(reg, R.id.et_verification_code, code.equals("000000") ? "000001" : "000000");
		type(reg, R.id.et_register_password, "abc123");
		type(reg, R.id.et_confirm_password, "abc124");
		click(reg, R.id.btn_finish);
		assertEquals("两次输入的密码不一致！", toast());
		type(reg, R.id.et_confirm_password, "abc123");
		click(reg, R.id.btn_finish);
		waitToast("验证码错误或已失效");
		assertFalse(reg.isFinishing() || prefs().contains("USERID"));
	}
}
