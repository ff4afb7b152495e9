/*
 * Serializable bundle of one order's user, customer, company and status values, all held as
 * Strings so the whole set can be passed on as one object.
 */
package com.calsanex.bank.b2b.vo.bo;

import java.io.Serializable;

public class TransUserInfo implements Serializable{
	public String userId;
	public String phone;
	public String name;
	public String gender;
	public String face;
	public String orderId;
	public String appointmentTime;
	public String companyId;
	public String createTime;
	public String bankName;
	public String productName;
	public String companyName;
	public String subBankName;
	public String status;
	public String userName;
	public String userPhone;
	/**
	 * hasAppeal, status and gender are Strings here, even where the response types use int or
	 * Boolean.
	 */
	public String hasAppeal;
	public String companyBusinessLicense;
	public String companyIDPosSide;
	public String companyIDNegSide;
	
	/**
	 * The no-argument form leaves every field null, so each is then filled directly.
	 */
	public TransUserInfo(){}
	
	/**
	 * The sixteen parameters come in a different order from the field declarations, so callers
	 * must match positions. appointmentTime, companyBusinessLicense, companyIDPosSide and
	 * companyIDNegSide are not parameters and stay null.
	 */
	public TransUserInfo(String bankName,String companyName,String createTime,String face,
			String hasAppeal,String name,String orderId,String phone,String productName,
			String subBankName,String userName,String userPhone,String companyId,
			String gender,String status,String userId){
		this.bankName=bankName;
		this.companyName=companyName;
		this.createTime=createTime;
		this.face=face;
		this.hasAppeal=hasAppeal;
		this.name=name;
		this.orderId=orderId;
		this.phone=phone;
		this.productName=productName;
		this.subBankName=subBankName;
		this.userName=userName;
		this.userPhone=userPhone;
		this.companyId=companyId;
		this.gender=gender;
		this.status=status;
		this.userId=userId;
	};
}
