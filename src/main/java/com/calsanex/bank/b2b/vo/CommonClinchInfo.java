/*
 * Holds one closed common-order row as a serializable value object: customer name, phone and sex
 * code, product name and region, price, progress and status. Each field is filled through its
 * setter; amount can be set but has no getter, so it is not read back through this class.
 */
package com.calsanex.bank.b2b.vo;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 已结单（普通订单）列表的一行（getCommonClinchInfos）。
 */
public class CommonClinchInfo implements Serializable{
	@Transient 
	private static final long serialVersionUID = 1L; 
	/**
	 * Set-only: nothing here returns it.
	 */
	private int amount;
	private String customerName;
	private String customerPhone;
	/**
	 * 1 picks the first avatar.
	 */
	private int customerSex;
	private String orderId;
	/**
	 * A numeric progress code kept as text.
	 */
	private String orderProgress;
	/**
	 * Price stays text, unlike the int amount, so its digits reach the screen exactly as received.
	 */
	private String price;
	private String productName;
	private String productRegion;
	private String status;
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getCustomerPhone() {
		return customerPhone;
	}
	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}
	/**
	 * Returns 0 when the setter was never called, which is the int default and does not pick the
	 * first avatar.
	 */
	public int getCustomerSex() {
		return customerSex;
	}
	public void setCustomerSex(int customerSex) {
		this.customerSex = customerSex;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderProgress() {
		return orderProgress;
	}
	public void setOrderProgress(String orderProgress) {
		this.orderProgress = orderProgress;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductRegion() {
		return productRegion;
	}
	public void setProductRegion(String productRegion) {
		this.productRegion = productRegion;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
}
