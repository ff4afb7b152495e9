package com.calsanex.bank.b2b.vo.bo;

/**
 * The latest service mail of one type, one element of the data array from
 * v1/servicemail/findLastServiceMailByUserId. Parsed by Gson, so the field names are the Json
 * keys.
 */
public class LastServiceMailBO {
	/**
	 * 1 订单通知, 2 财务信息, 3 系统通知
	 */
	private int type;
	/**
	 * Above 0 shows the unread badge.
	 */
	private int unreadCount;
	/**
	 * Null when the key is absent, since Gson leaves unset fields alone.
	 */
	private String lastMsg;
	/**
	 * Text as the server sends it, e.g. "2016-04-16 10:01:33"; may be empty.
	 */
	private String lastTime;
	/**
	 * A missing type key leaves 0, which is none of the three kinds.
	 */
	public int getType() {
		return type;
	}
	public int getUnreadCount() {
		return unreadCount;
	}
	public String getLastMsg() {
		return lastMsg;
	}
	public String getLastTime() {
		return lastTime;
	}
}
