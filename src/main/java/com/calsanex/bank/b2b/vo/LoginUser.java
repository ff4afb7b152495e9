/*
 * A mutable bean in which each instance field has a matching getter and setter that store and
 * return the value unchanged. No accessor validates, trims or converts, so whatever the login data
 * held, including null, is read back as is.
 */
package com.calsanex.bank.b2b.vo;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 登录用户：登录时按返回的 data 逐项填写，保存为 Json（Jackson）并在启动时读回，
 * 所以只有成对的 get/set 属性，属性名就是服务器的键名。
 */
public class LoginUser implements Serializable{
	/**
	 * Static, so neither Java serialization nor a bean mapper writes it as a property. Keep it
	 * fixed, because a changed value makes earlier Java-serialized instances fail to load.
	 */
	@Transient 
	private static final long serialVersionUID = 1L; 
	/**
	 * The session token sent as the "sid" parameter.
	 */
	private String sid;
	/**
	 * An int, so if the source leaves it out it reads 0 rather than null.
	 */
	private int userId;
	private String name;
	/**
	 * Avatar URL.
	 */
	private String face;
	/**
	 * 0 male, 1 female.
	 */
	private int gender;
	/**
	 * See CommonEnum.AccountStatus.
	 */
	private int level;
	private String bankName;
	private String subBankName;
	private String mobilePhone;
	private String accountName;
	private String brief;
	/**
	 * Name-card image URL.
	 */
	private String nameCard;
	private String cityName;
	/**
	 * Null until setSid runs, so a freshly constructed user carries no session.
	 */
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getSubBankName() {
		return subBankName;
	}
	public void setSubBankName(String subBankName) {
		this.subBankName = subBankName;
	}
	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getBrief() {
		return brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public String getNameCard() {
		return nameCard;
	}
	public void setNameCard(String nameCard) {
		this.nameCard = nameCard;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	
}
