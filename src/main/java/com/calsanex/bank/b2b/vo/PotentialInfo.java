/*
 * A serializable holder for one common-order row whose accessors only store and return. orderId
 * and sex are the int fields and read 0 when unset. Every other field, including times and price,
 * stays as the text it was set with.
 */
package com.calsanex.bank.b2b.vo;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 潜在客户（普通订单）列表的一行（getPotentialInfos）。orderId 和 sex 是整数，其余为字符串。
 */
public class PotentialInfo implements Serializable{
	@Transient 
	private static final long serialVersionUID = 1L; 
	private String adminName;
	private String adminPhone;
	private String name;
	/**
	 * An int, unlike the String orderId of the customized rows, so it is a number directly but
	 * cannot hold non-numeric ids.
	 */
	private int orderId;
	private String orderTime;
	/**
	 * Price as text; parse it before any arithmetic.
	 */
	private String price;
	private String region;
	/**
	 * 1 picks the first avatar.
	 */
	private int sex;
	private String userName;
	private String adminId;
	/**
	 * May be empty when no next contact time is set.
	 */
	private String nextTime;
	/**
	 * "1" and other codes are parsed by the callers.
	 */
	private String appeal;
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getAdminId() {
		return adminId;
	}
	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}
	public String getNextTime() {
		return nextTime;
	}
	public void setNextTime(String nextTime) {
		this.nextTime = nextTime;
	}
	public String getAppeal() {
		return appeal;
	}
	public void setAppeal(String appeal) {
		this.appeal = appeal;
	}
	
}
