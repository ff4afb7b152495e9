/*
 * List of messages, each with title, time, type, order id, description, link and a nullable read
 * flag.
 */
package com.calsanex.bank.b2b.vo.bo;

import java.util.List;

public class MyMsgInfo {
	public List<MsgInfo> data;
	
	public class MsgInfo{
		public String title;
		public String time;
		public int type;
		public int orderId;
		public String desc;
		public Boolean haveRead;
		public String url;
	}
}
