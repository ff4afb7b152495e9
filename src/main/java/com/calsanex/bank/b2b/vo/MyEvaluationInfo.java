/*
 * A serializable holder for one evaluation row whose accessors only store or return their field.
 * level and sex are ints; the three time fields and the rest are strings.
 */
package com.calsanex.bank.b2b.vo;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 我的评价列表的一行（getMyEvaluationInfos）。
 */
public class MyEvaluationInfo implements Serializable{
	@Transient 
	private static final long serialVersionUID = 1L; 
	/**
	 * Both int fields, level and sex, read 0 when never set. A sex of 0 is not 1, so it does not
	 * pick the first avatar.
	 */
	private int level;
	private String name;
	private String orderId;
	private String remark;
	/**
	 * 1 picks the first avatar.
	 */
	private int sex;
	/**
	 * time1 to time3 are stored as given; nothing here orders or parses them.
	 */
	private String time1;
	private String time2;
	private String time3;
	/**
	 * The order type as text: "1" common, "2" customized.
	 */
	private String type;
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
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
	public void setTime1(String time1) {
		this.time1 = time1;
	}
	public void setTime2(String time2) {
		this.time2 = time2;
	}
	public void setTime3(String time3) {
		this.time3 = time3;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
