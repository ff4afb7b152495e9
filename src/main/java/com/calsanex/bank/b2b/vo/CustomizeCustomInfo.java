/*
 * Holds one customized-order request row as a serializable value object filled through setters:
 * who applied, when, where and what company details were given. capital, company and content can
 * be set but have no getters, so they are carried but not read back through this class.
 */
package com.calsanex.bank.b2b.vo;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 定制订单列表的一行（getCustomizeCustomInfos）。除 address 为整数外都按字符串保存，
 * 数字含义由调用方解析。
 */
public class CustomizeCustomInfo implements Serializable{
	@Transient 
	private static final long serialVersionUID = 1L; 
	/**
	 * An address code; 0 means none is given.
	 */
	private int address;
	private String applyCount;
	/**
	 * Set-only, like company and content below.
	 */
	private String capital;
	private String cityName;
	private String commission;
	private String company;
	private String companyType;
	private String content;
	private String explain;
	/**
	 * Text here, while CustomizeClinchInfo holds its legalPerson as an int code.
	 */
	private String legalPerson;
	private String orderId;
	private String orderTime;
	private String regionName;
	/**
	 * Sex is text here, unlike the int customerSex of the clinch rows, so callers must parse it.
	 */
	private String sex;
	private String type;
	private String userName;
	/**
	 * Returns 0 when the setter was never called, which reads the same as no address.
	 */
	public int getAddress() {
		return address;
	}
	public void setAddress(int address) {
		this.address = address;
	}
	public String getApplyCount() {
		return applyCount;
	}
	public void setApplyCount(String applyCount) {
		this.applyCount = applyCount;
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
	public String getExplain() {
		return explain;
	}
	public void setExplain(String explain) {
		this.explain = explain;
	}
	public String getLegalPerson() {
		return legalPerson;
	}
	public void setLegalPerson(String legalPerson) {
		this.legalPerson = legalPerson;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getRegionName() {
		return regionName;
	}
	public void setRegionName(String regionName) {
		this.regionName = regionName;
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
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
}
