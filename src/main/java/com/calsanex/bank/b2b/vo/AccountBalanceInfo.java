/*
 * Holds one ledger entry as a serializable value object filled through setters; amountType,
 * fieldName and supplierId can be set but have no getters, so readers see only amount, time, id
 * and remarks.
 */
package com.calsanex.bank.b2b.vo;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 账户收支流水的一行（getAccountLogs）。amount 用 getInt 读，小数会被截断。
 */
public class AccountBalanceInfo implements Serializable{
	@Transient 
	private static final long serialVersionUID = 1L; 
	/**
	 * Positive for income, negative for spending.
	 */
	private int amount;
	/**
	 * These three set-only fields are carried along but not read back through this class.
	 */
	private String amountType;
	/**
	 * Epoch seconds as text.
	 */
	private String createTime;
	private String fieldName;
	private int id;
	private int supplierId;
	private String remarks;
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public void setAmountType(String amountType) {
		this.amountType = amountType;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setSupplierId(int supplierId) {
		this.supplierId = supplierId;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	
}
