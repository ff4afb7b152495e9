/*
 * One user's profile under data; sid is a String here, while userId and level are ints.
 */
package com.calsanex.bank.b2b.vo.bo;

public class MyUserInfo {
	public UserInfo data;
	
	public class UserInfo{
		public String name;
		public int gender;
		public String sid;
		public String mobilePhone;
		public String accountName;
		public String brief;
		public String bankName;
		public String subBankName;
		public String cityName;
		public int level;
		public int userId;
	}
}
