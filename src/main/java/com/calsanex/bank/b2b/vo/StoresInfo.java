/*
 * A serializable holder for one store row, filled through setters that keep each value unchanged.
 * sid is the only int.
 */
package com.calsanex.bank.b2b.vo;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 门店列表的一行（getStores）。
 */
public class StoresInfo implements Serializable{
	@Transient 
	private static final long serialVersionUID = 1L; 
	private int sid;
	private String address;
	/**
	 * Latitude and longitude stay strings, so they need parsing before use as coordinates.
	 */
	private String lat;
	private String lng;
	private String name;
	private String tel;
	public void setSid(int sid) {
		this.sid = sid;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	
}
