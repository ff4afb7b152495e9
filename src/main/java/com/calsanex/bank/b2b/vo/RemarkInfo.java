/*
 * Serializable record of one remark: who wrote it, when, and the text, all Strings stored and
 * returned unchanged.
 */
package com.calsanex.bank.b2b.vo;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

public class RemarkInfo implements Serializable{
	@Transient 
	private static final long serialVersionUID = 1L; 
	private String name;
	private String rTime;
	private String remark;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * The accessors are named getrTime and setrTime, matching the rTime field exactly.
	 */
	public String getrTime() {
		return rTime;
	}
	public void setrTime(String rTime) {
		this.rTime = rTime;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
