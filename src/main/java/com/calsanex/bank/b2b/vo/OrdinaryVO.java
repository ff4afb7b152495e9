/*
 * Adds one typed data payload, of any type T, to BasicVO.
 */
package com.calsanex.bank.b2b.vo;

public class OrdinaryVO <T>extends BasicVO{
	T data;
	
	public T getData() {
		return data;
	}
	public void setData(T data) {
		this.data = data;
	}
}
