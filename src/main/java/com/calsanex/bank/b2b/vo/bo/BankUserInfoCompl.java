/*
 * Wraps one bank user's profile in the data field.
 */
package com.calsanex.bank.b2b.vo.bo;

import java.io.Serializable;

public class BankUserInfoCompl {
	/**
	 * Non-static inner class, so each Data holds a reference to its enclosing BankUserInfoCompl.
	 */
	public class Data implements Serializable{

		public int userId;
		public String position;
		public String accountName;
		public String name;
		public String mobilePhone;
		public String email;
		public String face;
		public String bankName;
		public int sex;
		/**
		 * Boxed Boolean, so it may be null as well as true or false.
		 */
		public Boolean status;
	}
	
	public Data data;
}
