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
		// Whitespace-only text is not empty.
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
		// Null becomes "", and "<b>" becomes "&lt;b&gt;".
		return TextUtils.htmlEncode(isEmpty(s) ? "" : s);
	}

	/**
	 * 定制订单的加急标签：0 不加急（标签隐藏），1 加急，2 高加急。
	 */
	public static String getCustomizeType(int type) {
		// Any other code gives "", so the label can be hidden.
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

	/**
	 * 评价等级的 HTML 前缀：1 好评，2 中评，3 差评。
	 */
	public static String getLeval(int level) {
		// Returns HTML with a trailing space; the text that follows should go through
		// encodingtoStr.
		switch (level) {
		case 1:
			return "<font color='#ff6600'>[好评]</font> ";
		case 2:
			return "<font color='#ff6600'>[中评]</font> ";
		case 3:
			return "<font color='#999999'>[差评]</font> ";
		default:
			return "";
		}
	}

	/**
	 * 标准订单的办理进度：步骤1 至 步骤6，7 订单完成。
	 */
	public static String getOrderProcess(int progress) {
		// 3 gives "步骤3"; 0, 8 and negatives give "".
		if (progress >= 1 && progress <= 6) {
			return "步骤" + progress;
		}
		return progress == 7 ? "订单完成" : "";
	}

	/**
	 * 定制订单的状态：5 以下正在办理中，5 等待客户确认，6 订单取消，7 已办理完成。
	 */
	public static String getCustomizeOrderProcess(int status) {
		// Every value below 5 counts, including 0 and negatives.
		if (status < 5) {
			return "正在办理中";
		}
		switch (status) {
		case 5:
			return "等待客户确认";
		case 6:
			return "订单取消";
		case 7:
			return "已办理完成";
		default:
			return "";
		}
	}

	/**
	 * 退款状态：0 及以下待处理，1 已拒绝，2 已同意。
	 */
	public static String getRefundStatus(int status) {
		// Negatives are also pending.
		if (status <= 0) {
			return "待处理";
		}
		switch (status) {
		case 1:
			return "已拒绝退款";
		case 2:
			return "已同意退款";
		default:
			return "";
		}
	}

	/**
	 * 申诉类型，编号同申诉界面的原因列表（从 1 起）。
	 */
	public static String getAppealType(int type) {
		switch (type) {
		case 1:
			return "顾客始终联系不上";
		case 2:
			return "顾客放弃注册";
		case 3:
			return "顾客不配合注册，流程进行不下去";
		case 4:
			return "其他";
		default:
			return "";
		}
	}

	/**
	 * 申诉期望，编号同申诉界面的期望列表（从 1 起）。
	 */
	public static String getAppealHope(int hope) {
		switch (hope) {
		case 1:
			return "平台取消订单";
		case 2:
			return "平台协调客户配合";
		case 3:
			return "其他";
		default:
			return "";
		}
	}

	/**
	 * 32 位小写十六进制 MD5（UTF-8）。
	 */
	public static String string2MD5(String s) {
		try {
			byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(
					(s == null ? "" : s).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// & 0xff keeps each byte to two digits, 00 to ff, so the result is always 32
				// chars.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any failure gives "", not an exception.
			return "";
		}
	}
}
