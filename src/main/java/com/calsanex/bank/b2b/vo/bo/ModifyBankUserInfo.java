/*
 * Carries the values for a bank user profile change, filled once through the constructor.
 */
package com.calsanex.bank.b2b.vo.bo;

public class ModifyBankUserInfo {
	public String email;
	/**
	 * bankId is not a constructor parameter, so it stays null unless assigned directly.
	 */
	public String bankId;
	public String face;
	public String mobilePhone;
	public String name;
	public String password;
	public String position;
	/**
	 * sex is a String here, not an int.
	 */
	public String sex;
	
	public ModifyBankUserInfo(String email,String face,String mobilePhone,
			String name,String password,String position,String sex){
		this.email=email;
		this.face=face;
		this.mobilePhone=mobilePhone;
		this.name=name;
		this.password=password;
		this.position=position;
		this.sex=sex;
		
	};
	
}
