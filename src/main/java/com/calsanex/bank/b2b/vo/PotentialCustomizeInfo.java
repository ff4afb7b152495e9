/*
 * A serializable holder for one customized-order row whose accessors only store or return their
 * field. Nothing is parsed or checked, so ids, money amounts, times and codes reach callers as the
 * text they were set with. The fields fall loosely into order data, company data and the handling
 * admin's id, name and phone.
 */
package com.calsanex.bank.b2b.vo;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 潜在客户（定制订单）列表的一行（getPotenInfos）。除 address 为整数外都是字符串。
 */
public class PotentialCustomizeInfo implements Serializable{
	@Transient 
	private static final long serialVersionUID = 1L; 
	/**
	 * The only int field: it reads 0 when the source leaves it out, while the String fields read
	 * null.
	 */
	private int address;
	private String adminName;
	private String adminPhone;
	private String applyTime;
	private String capital;
	private String cityName;
	private String commission;
	private String company;
	private String companyType;
	private String content;
	private String day;
	private String explain;
	/**
	 * id and orderId are both text, so compare them with equals; PotentialInfo keeps orderId as an
	 * int.
	 */
	private String id;
	private String legalPerson;
	private String name;
	/**
	 * nextTime and orderTime are stored exactly as set, with no date parsing.
	 */
	private String nextTime;
	private String orderId;
	private String orderStatus;
	private String orderTime;
	/**
	 * price and commission are text, so no rounding happens here; parse them before doing
	 * arithmetic.
	 */
	private String price;
	/**
	 * Spelled as the server sends the key "promsie"; the accessors follow the field name.
	 */
	private String promsie;
	private String region;
	/**
	 * sex is text here, so an int test such as sex == 1 from the other rows does not carry over;
	 * compare with "1" instead.
	 */
	private String sex;
	private String type;
	private String adminId;
	/**
	 * The appeal code is kept as raw text; nothing here interprets it.
	 */
	private String appeal;
	public int getAddress() {
		return address;
	}
	public void setAddress(int address) {
		this.address = address;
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
	public String getApplyTime() {
		return applyTime;
	}
	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}
	public void setCapital(String capital) {
		this.capital = capital;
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
	public void setCompany(String company) {
		this.company = company;
	}
	public String getCompanyType() {
		return companyType;
	}
	public void setCompanyType(String companyType) {
		this.companyType = companyType;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getExplain() {
		return explain;
	}
	public void setExplain(String explain) {
		this.explain = explain;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLegalPerson() {
		return legalPerson;
	}
	public void setLegalPerson(String legalPerson) {
		this.legalPerson = legalPerson;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNextTime(String nextTime) {
		this.nextTime = nextTime;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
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
	public String getPromsie() {
		return promsie;
	}
	public void setPromsie(String promsie) {
		this.promsie = promsie;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAdminId() {
		return adminId;
	}
	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}
	public String getAppeal() {
		return appeal;
	}
	public void setAppeal(String appeal) {
		this.appeal = appeal;
	}
	
}
