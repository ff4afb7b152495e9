/*
 * Holds one ordered goods entry as a serializable value object; price and num stay text, and goods
 * keeps the item's Json unparsed. dgid, orderid, gid, ordertime and pic are set-only, so readers
 * get only price, num and goods.
 */
package com.calsanex.bank.b2b.vo;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 订单里的一件商品（getGoodsInfos）。goods 是原样保存的 Json 文本。
 */
public class GoodsInfo implements Serializable{
	@Transient 
	private static final long serialVersionUID = 1L; 
	/**
	 * The three ids here, ordertime and pic have setters but no getters.
	 */
	private int dgid;
	private int orderid;
	private int gid;
	private String price;
	/**
	 * Quantity is kept as text, so callers parse it before any arithmetic.
	 */
	private String num;
	private String ordertime;
	private String pic;
	/**
	 * Raw Json text; read with JsonUtils.getJsonData(goods, key).
	 */
	private String goods;
	public void setDgid(int dgid) {
		this.dgid = dgid;
	}
	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getGoods() {
		return goods;
	}
	public void setGoods(String goods) {
		this.goods = goods;
	}
	
}
