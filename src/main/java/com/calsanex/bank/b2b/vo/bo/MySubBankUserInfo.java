/*
 * Serializable list of sub-bank users, each with name, int gender, position, id, face, bank name
 * and a nullable Boolean status.
 */
package com.calsanex.bank.b2b.vo.bo;

import java.io.Serializable;
import java.util.List;

public class MySubBankUserInfo implements Serializable{

	public List<SubBankUserInfo> data;

	
	
	public class SubBankUserInfo implements Serializable{


		public String name;
		public int gender;
		public String position;
		public int userId;
		public String face;
		public String bankName;
		public Boolean status;
	}

}
