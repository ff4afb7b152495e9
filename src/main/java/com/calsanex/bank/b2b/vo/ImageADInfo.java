/*
 * A serializable holder for one advertisement image row, filled through setters that store each
 * argument unchanged. avid and status are ints; the rest, including the start, end and dateline
 * times, stay strings.
 */
package com.calsanex.bank.b2b.vo;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 广告图片的一条记录（getImageADData）。
 */
public class ImageADInfo implements Serializable{
	@Transient 
	private static final long serialVersionUID = 1L; 
	private int avid;
	private String adurl;
	private String pic;
	private String starttime;
	private String endtime;
	private int status;
	private String dateline;
	public void setAvid(int avid) {
		this.avid = avid;
	}
	public void setAdurl(String adurl) {
		this.adurl = adurl;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	
}
