/*
 * A serializable row holder with a getter and setter per field. The accessors neither validate nor
 * convert, so null or empty values from the source pass straight through to whatever displays the
 * row.
 */
package com.calsanex.bank.b2b.vo;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 申诉列表的一行（getMyApplealInfos），所有值都按字符串保存。类名的拼写沿用原来的写法。
 */
public class MyApplealInfo implements Serializable{
	@Transient 
	private static final long serialVersionUID = 1L; 
	/**
	 * Epoch seconds as text; shown through DateUtils.TimeStamp2Date.
	 */
	private String appealTime;
	private String hope;
	private String name;
	/**
	 * The order id is text here, so it is not range-checked or parsed.
	 */
	private String orderId;
	private String orderType;
	private String remark;
	private String result;
	/**
	 * Text, so callers must compare status codes with equals; == compares String references and
	 * can fail for equal codes.
	 */
	private String status;
	private String type;
	private String adminName;
	private String adminPhone;
	public String getAppealTime() {
		return appealTime;
	}
	public void setAppealTime(String appealTime) {
		this.appealTime = appealTime;
	}
	public String getHope() {
		return hope;
	}
	public void setHope(String hope) {
		this.hope = hope;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAdminName() {
		return adminName;
	}
	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}
	public String getAdminPhone() {
		return adminPhone;
	}
	public void setAdminPhone(String adminPhone) {
		this.adminPhone = adminPhone;
	}
	
}
