/*
 * Page of orders under data, with an int total held apart from the list, so nothing here ties
 * total to the list's size.
 */
package com.calsanex.bank.b2b.vo.bo;

import java.util.List;

public class MySebiorAccountUserInfo {
	public Data data;
	
	public class Data{
		public List<SebiorAccountUserInfo> orders;
		public int total;
		
		public class SebiorAccountUserInfo{
			public int userId;
			public String name;
			public int gender;
			public String bankName;
			public String subBankName;
			public String productName;
			public String appointmentTime;
			public int status;
			public int orderId;
			/**
			 * hasAppeal is a nullable Boolean in this type.
			 */
			public Boolean hasAppeal;
			public String createTime;
			public String companyName;
			public int companyId;
			public String userPhone;
			/**
			 * userName and userPhone sit beside name and phone as separate fields; none is derived
			 * from another.
			 */
			public String userName; 
			public String phone;
			public int functionCode;
			
		}
	}
	
}
