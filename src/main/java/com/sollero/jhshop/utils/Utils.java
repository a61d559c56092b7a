/*
 * Static helpers for phone-number checks, MD5 hashing, money formatting and screen width.
 */
package com.sollero.jhshop.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;

/**
 * 通用工具
 */
public class Utils {

	/**
	 * 是否中国大陆手机号：11 位，13～19 开头
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches needs the whole string to fit, so a number with spaces or a +86 prefix fails.
		return mobiles.matches("1[3-9]\\d{9}");
	}

	/**
	 * 字符串（密码）的 MD5，32 位小写十六进制
	 */
	public static String getMd5Value(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff turns a negative byte into 0–255, so byte -1 prints as "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 金额文字：四舍五入到两位小数，去掉末尾的 0，如 12.0 → "12"、12.5 → "12.5"、12.345 → "12.35"
	 */
	public static String doubleTrans1(double num) {
		// valueOf goes through Double.toString, so 12.345 rounds as 12.345. Using toPlainString
		// after stripTrailingZeros makes 120.00 print as "120" and not "1.2E+2".
		return BigDecimal.valueOf(num).setScale(2, RoundingMode.HALF_UP)
				.stripTrailingZeros().toPlainString();
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
