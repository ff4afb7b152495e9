/*
 * A serializable holder for one message row, filled through setters that store each argument
 * unchanged. id and status are ints, and every other field is a String.
 */
package com.calsanex.bank.b2b.vo;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 消息列表的一行（getMyMsgsInfos）。日期拆成 nian/yue/tian/shi 几段，原样保存。
 */
public class MyMsgsInfo implements Serializable{
	@Transient 
	private static final long serialVersionUID = 1L; 
	private String content;
	/**
	 * An int id that stays 0 when the source omits it.
	 */
	private int id;
	private String nian;
	private String shi;
	private int status;
	private String tian;
	private String title;
	private String yue;
	public void setContent(String content) {
		this.content = content;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setNian(String nian) {
		this.nian = nian;
	}
	public void setShi(String shi) {
		this.shi = shi;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTian(String tian) {
		this.tian = tian;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setYue(String yue) {
		this.yue = yue;
	}
	
}
