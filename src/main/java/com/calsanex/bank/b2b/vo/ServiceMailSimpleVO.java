package com.calsanex.bank.b2b.vo;

/**
 * One service mail in the list from v1/servicemail/findServiceMailByUserIdAndType, parsed by
 * Gson, so each field name is the Json key.
 */
public class ServiceMailSimpleVO {
	/**
	 * A long, so callers that keep an int drop the high bits.
	 */
	private long orderId;
	private String title;
	/**
	 * Kept as the text the server sends; nothing here parses it.
	 */
	private String time;
	private String desc;
	public long getOrderId() {
		return orderId;
	}
	public String getTitle() {
		return title;
	}
	public String getTime() {
		return time;
	}
	public String getDesc() {
		return desc;
	}
}
