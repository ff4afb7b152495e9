/*
 * List of appeal entries, each tied to an order id with reason, result and status.
 */
package com.calsanex.bank.b2b.vo.bo;

import java.util.List;

public class MyAppealInfo {
	public List<AppealInfo> data;
	
	public class AppealInfo{
		public String name;
		public String time;
		public String reason;
		public String result;
		public String desc;
		public int orderId;
		public int status;
	}
}
