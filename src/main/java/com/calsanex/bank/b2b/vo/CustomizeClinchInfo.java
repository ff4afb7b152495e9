/*
 * Holds one closed customized-order row as a serializable value object: customer, admin, city and
 * region, company type, commission and explanation, plus integer codes for address, legal person
 * and type. adminName, adminPhone and amount are set-only. Order status is the one field stored in
 * a different form from its setter's argument: setOrderStatus takes an int and keeps its text.
 */
package com.calsanex.bank.b2b.vo;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 已结单（定制订单）列表的一行（getCustomizeClinchInfos）。legalPerson、type 和 address
 * 在这里是整数代码。
 */
public class CustomizeClinchInfo implements Serializable{
	@Transient 
	private static final long serialVersionUID = 1L; 
	/**
	 * 0 leaves the address segment out of the title.
	 */
	private int address;
	/**
	 * adminName, adminPhone and amount have setters but no getters here.
	 */
	private String adminName;
	private String adminPhone;
	private int amount;
	private String cityName;
	/**
	 * Commission stays text, so its value is shown as received.
	 */
	private String commission;
	private String companyType;
	private String customerName;
	private int customerSex;
	private String explain;
	/**
	 * 0 leaves the legal-person segment out of the title.
	 */
	private int legalPerson;
	private String orderId;
	/**
	 * The server sends an int, but it is kept as text so that "6".equals(getOrderStatus())
	 * (cancelled) can match.
	 */
	private String orderStatus;
	private String phoneNumber;
	private String region;
	/**
	 * 0 hides the type tag.
	 */
	private int type;
	/**
	 * 0 when never set, the same as the "leave out" case.
	 */
	public int getAddress() {
		return address;
	}
	public void setAddress(int address) {
		this.address = address;
	}
	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}
	public void setAdminPhone(String adminPhone) {
		this.adminPhone = adminPhone;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getCommission() {
		return commission;
	}
	public void setCommission(String commission) {
		this.commission = commission;
	}
	public String getCompanyType() {
		return companyType;
	}
	public void setCompanyType(String companyType) {
		this.companyType = companyType;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public int getCustomerSex() {
		return customerSex;
	}
	public void setCustomerSex(int customerSex) {
		this.customerSex = customerSex;
	}
	public String getExplain() {
		return explain;
	}
	public void setExplain(String explain) {
		this.explain = explain;
	}
	public int getLegalPerson() {
		return legalPerson;
	}
	public void setLegalPerson(int legalPerson) {
		this.legalPerson = legalPerson;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	/**
	 * Null until setOrderStatus runs, so a caller comparing must put the literal first, as
	 * "6".equals(getOrderStatus()) does, to get false rather than an exception.
	 */
	public String getOrderStatus() {
		return orderStatus;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	/**
	 * 0 when never set, so the tag stays hidden by default.
	 */
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Stores the numeric status as its decimal text, e.g. 6 becomes "6".
	 */
	public void setOrderStatus(int orderStatus) {
		// Because no setter takes a String, every stored status is the text of an int, for example
		// -1 becomes "-1".
		this.orderStatus = String.valueOf(orderStatus);
	}
	
}
