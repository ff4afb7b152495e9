/*
 * A plain serializable holder for one product row: callers fill it through setters and read part
 * of it back through getters, and no method does more than store or return a field. gid and status
 * are ints. Every other field keeps its value as a String, so prices, counts, stock and times are
 * not parsed or checked here. Unset String fields stay null and unset ints stay 0.
 */
package com.calsanex.bank.b2b.vo;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 团购商品列表的一行（getGroupData）。
 */
public class GroupInfo implements Serializable{
	@Transient 
	private static final long serialVersionUID = 1L; 
	private int gid;
	private String type;
	/**
	 * May hold HTML markup.
	 */
	private String title;
	private String pic;
	/**
	 * May hold HTML markup.
	 */
	private String price;
	private String salesrealnum;
	private String starttime;
	private String endtime;
	private String adduser;
	/**
	 * Epoch seconds as text.
	 */
	private String addtime;
	private int status;
	private String salesfakenum;
	private String displayorder;
	private String picktime;
	private String picksecond;
	private String stock;
	public int getGid() {
		return gid;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setSalesrealnum(String salesrealnum) {
		this.salesrealnum = salesrealnum;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getAdduser() {
		return adduser;
	}
	public void setAdduser(String adduser) {
		this.adduser = adduser;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setSalesfakenum(String salesfakenum) {
		this.salesfakenum = salesfakenum;
	}
	public void setDisplayorder(String displayorder) {
		this.displayorder = displayorder;
	}
	public void setPicktime(String picktime) {
		this.picktime = picktime;
	}
	public void setPicksecond(String picksecond) {
		this.picksecond = picksecond;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	
}
