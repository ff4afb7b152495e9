/*
 * Holds one order record as plain mutable state: WeChat-named payment fields (sign, nonce string,
 * prepay id), store and goods text, status, amount, times, pickup code, trade details and int ids.
 * Each field is read and written only through a getter/setter pair that stores or returns the
 * value unchanged. These accessors do no checks, so null and any string content pass straight
 * through. The fixed serialVersionUID of 1 means Java serialization accepts streams written before
 * a field change, and fields added since read back as null or 0.
 */
package com.calsanex.bank.b2b.vo;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

public class OrderInfo implements Serializable{
	 @Transient 
	private static final long serialVersionUID = 1L; 
	private String wechatsign;
	/**
	 * Spelled wehatnoncestr, and the getter and setter use the same spelling, so anything that
	 * matches by field name must use it too.
	 */
	private String wehatnoncestr;
	private String wechatprepayid;
	private String storeinfo;
	private String goodsinfo;
	/**
	 * Text status, kept apart from the int status2 below; each is set on its own, and nothing here
	 * keeps the two consistent.
	 */
	private String status;
	/**
	 * The amount is a String, so callers do any parsing or formatting; here it is never checked as
	 * a number.
	 */
	private String payableamt;
	/**
	 * Times are Strings with no format enforced here, so their format is whatever the caller
	 * supplies.
	 */
	private String ordertime;
	private String paymethod;
	private String pickupcode;
	private String paytradeno;
	private String paytime;
	private String payaccount;
	private String instore;
	private String picktime;
	private String memo;
	/**
	 * The int ids default to 0 until set, so 0 cannot be told apart from a missing value.
	 */
	private int orderid;
	private int sid;
	private int uid;
	private int status2;
	public int getOrderid() {
		return orderid;
	}
	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getOrdertime() {
		return ordertime;
	}
	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}
	public String getPaytime() {
		return paytime;
	}
	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}
	public String getPayableamt() {
		return payableamt;
	}
	public void setPayableamt(String payableamt) {
		this.payableamt = payableamt;
	}
	public String getWechatprepayid() {
		return wechatprepayid;
	}
	public void setWechatprepayid(String wechatprepayid) {
		this.wechatprepayid = wechatprepayid;
	}
	public String getWechatsign() {
		return wechatsign;
	}
	public void setWechatsign(String wechatsign) {
		this.wechatsign = wechatsign;
	}
	public String getWehatnoncestr() {
		return wehatnoncestr;
	}
	public void setWehatnoncestr(String wehatnoncestr) {
		this.wehatnoncestr = wehatnoncestr;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public String getInstore() {
		return instore;
	}
	public void setInstore(String instore) {
		this.instore = instore;
	}
	public String getPicktime() {
		return picktime;
	}
	public void setPicktime(String picktime) {
		this.picktime = picktime;
	}
	public String getPaymethod() {
		return paymethod;
	}
	public void setPaymethod(String paymethod) {
		this.paymethod = paymethod;
	}
	public String getPaytradeno() {
		return paytradeno;
	}
	public void setPaytradeno(String paytradeno) {
		this.paytradeno = paytradeno;
	}
	public String getPayaccount() {
		return payaccount;
	}
	public void setPayaccount(String payaccount) {
		this.payaccount = payaccount;
	}
	public String getPickupcode() {
		return pickupcode;
	}
	public void setPickupcode(String pickupcode) {
		this.pickupcode = pickupcode;
	}
	public String getGoodsinfo() {
		return goodsinfo;
	}
	public void setGoodsinfo(String goodsinfo) {
		this.goodsinfo = goodsinfo;
	}
	public String getStoreinfo() {
		return storeinfo;
	}
	public void setStoreinfo(String storeinfo) {
		this.storeinfo = storeinfo;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public int getStatus2() {
		return status2;
	}
	public void setStatus2(int status2) {
		this.status2 = status2;
	}
	
}
