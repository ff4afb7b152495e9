package com.calsanex.bank.b2b.vo;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 普通订单列表的一行（getCommonOrders 按键名逐个读出）。sex 是字符串，
 * orderId 是整数。
 */
public class CommonOrderInfo implements Serializable{
	/**
	 * Transient keeps the afinal SQLite mapper from storing this constant.
	 */
	@Transient 
	private static final long serialVersionUID = 1L; 
	private String clsName;
	private String name;
	/**
	 * getInt reads it, so a numeric string such as "12" is accepted too.
	 */
	private int orderId;
	private String orderTime;
	private String price;
	private String region;
	/**
	 * Kept as text here; callers parse it with Integer.valueOf when it is not empty.
	 */
	private String sex;
	private String userName;
	public String getClsName() {
		return clsName;
	}
	public void setClsName(String clsName) {
		this.clsName = clsName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * An int, unlike the String orderId of the other order classes. String.valueOf gives the text
	 * form.
	 */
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
	/**
	 * Integer.valueOf on this throws NumberFormatException for any text that is not a whole
	 * number.
	 */
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
}
