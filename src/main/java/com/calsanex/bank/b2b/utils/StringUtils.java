package com.calsanex.bank.b2b.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * String checks and the app's short toasts.
 */
public class StringUtils {

	/**
	 * Null and "" are empty; the text "null" is not.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static void showToast(String msg, Context ctx) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Escapes the text for use inside the HTML that Html.fromHtml shows.
	 */
	public static String encodingtoStr(String s) {
		return TextUtils.htmlEncode(isEmpty(s) ? "" : s);
	}

	/**
	 * 定制订单的加急标签：0 不加急（标签隐藏），1 加急，2 高加急。
	 */
	public static String getCustomizeType(int type) {
		switch (type) {
		case 1:
			return "加急";
		case 2:
			return "高加急";
		default:
			return "";
		}
	}

	/**
	 * 定制订单的公司类型。
	 */
	public static String getCompanyType(int companyType) {
		switch (companyType) {
		case 1:
			return "科技类公司";
		case 2:
			return "贸易类公司";
		default:
			return "";
		}
	}

	/**
	 * 定制订单的经营地址：0 不显示，1 需提供注册地址。
	 */
	public static String getCompanyAddr(int address) {
		return address == 1 ? "需提供注册地址" : "";
	}

	/**
	 * 定制订单的法人身份：0 不显示，1 需提供法人。
	 */
	public static String getLegalPerson(int legalPerson) {
		return legalPerson == 1 ? "需提供法人" : "";
	}
}
