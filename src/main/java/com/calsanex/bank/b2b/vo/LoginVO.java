package com.calsanex.bank.b2b.vo;

/**
 * The bank user's own profile, parsed by Gson from the data of v1/banks_user/findBankUser, so
 * each field name is the Json key. duty and email stay null when the server leaves them out.
 */
public class LoginVO {
	/**
	 * There are no setters because Gson writes the fields directly. Renaming a field loses its
	 * key.
	 */
	private String accountName;
	private String mobilePhone;
	private String name;
	/**
	 * 1 is female; anything else is shown as male.
	 */
	private int gender;
	/**
	 * 1 senior, 2 child, 3 ordinary account (see CommonEnum.AccountStatus).
	 */
	private int level;
	/**
	 * Missing keys leave strings null and ints 0, and a level of 0 matches none of the listed
	 * values.
	 */
	private String cityName;
	private String bankName;
	private String subBankName;
	private String duty;
	private String email;
	private String brief;
	/**
	 * 头像地址
	 */
	private String face;
	/**
	 * 名片图片地址
	 */
	private String nameCard;
	public String getAccountName() {
		return accountName;
	}
	public String getMobilePhone() {
		return mobilePhone;
	}
	public String getName() {
		return name;
	}
	public int getGender() {
		return gender;
	}
	public int getLevel() {
		return level;
	}
	public String getCityName() {
		return cityName;
	}
	public String getBankName() {
		return bankName;
	}
	public String getSubBankName() {
		return subBankName;
	}
	public String getDuty() {
		return duty;
	}
	public String getEmail() {
		return email;
	}
	public String getBrief() {
		return brief;
	}
	public String getFace() {
		return face;
	}
	public String getNameCard() {
		return nameCard;
	}
}
