/*
 * Per-user statistics list: name, face, user id and int finish, total and rate counts.
 */
package com.calsanex.bank.b2b.vo.bo;

import java.util.List;

public class MySubBankStaticInfo {
	public List<SubBankStaticInfo> data;
	
	public class SubBankStaticInfo{
		public String name;
		public int finish;
		public String face;
		public int userId;
		public int total;
		public int rate;
	}
}
