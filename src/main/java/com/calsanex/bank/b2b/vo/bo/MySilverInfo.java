/*
 * A balance plus journal entries, each with amount, remarks, time and a nullable addOrMinus flag.
 */
package com.calsanex.bank.b2b.vo.bo;

import java.util.List;

public class MySilverInfo {
	public Data data;
	
	public class Data{
		public List<BankJournalInfo> bankJournals; 
		public int balance;
		
		
		public class BankJournalInfo{
			public Boolean addOrMinus;
			public String remarks;
			public int amount;
			public String createTime;
			
		}
	}
}
