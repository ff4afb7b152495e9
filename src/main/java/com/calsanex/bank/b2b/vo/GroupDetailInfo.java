package com.calsanex.bank.b2b.vo;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 商品详情的一段（getGoodDetails）：type 为 "text" 时 content 是文字，否则是图片地址。
 */
public class GroupDetailInfo implements Serializable{
	/**
	 * Transient keeps the afinal SQLite mapper from storing this constant.
	 */
	@Transient 
	private static final long serialVersionUID = 1L; 
	private String type;
	/**
	 * Filled from the Json key "value".
	 */
	private String content;
	/**
	 * Compare as "text".equals(getType()), so a null type takes the image branch instead of
	 * throwing.
	 */
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
}
