/*
 * Sub-bank entry with every field held as a String.
 */
package com.calsanex.bank.b2b.vo.bo;

public class SubBankInfo {
	public String type;
	public String bankId;
	public String userId;
	public String bankName;
	public String dEfault;
	
	/**
	 * type is not a parameter, so it stays null after this constructor.
	 */
	public SubBankInfo(String bankId,String bankName,String dEfault,String userId){
		this.bankId=bankId;
		this.bankName=bankName;
		this.dEfault=dEfault;
		this.userId=userId;
	}
	
	/**
	 * The no-argument form leaves all five fields null.
	 */
	public SubBankInfo(){};
}
