/*
 * A serializable holder for one refund row with plain accessors that store and return fields
 * unchanged. id, orderid, sex and type are ints, while money, status and the rest stay strings.
 */
package com.calsanex.bank.b2b.vo;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 退款列表的一行（getMyRefundInfos）。注意键名 "orderid" 是小写，"pName" 的存取方法
 * 按 Eclipse 的写法生成为 getpName/setpName。
 */
public class MyRefundInfo implements Serializable{
	@Transient 
	private static final long serialVersionUID = 1L; 
	private int id;
	/**
	 * Kept as text, so no floating-point rounding happens here; any sum or comparison needs
	 * parsing by the caller.
	 */
	private String money;
	private String name;
	/**
	 * An int here, unlike the String orderId of the appeal and customized-order rows.
	 */
	private int orderid;
	private String phone;
	private String pName;
	private String refundTime;
	private String remark;
	private int sex;
	/**
	 * status is a String while type is an int, so compare them differently: equals for status, ==
	 * for type.
	 */
	private String status;
	private int type;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getOrderid() {
		return orderid;
	}
	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getpName() {
		return pName;
	}
	public void setpName(String pName) {
		this.pName = pName;
	}
	public void setRefundTime(String refundTime) {
		this.refundTime = refundTime;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
}
