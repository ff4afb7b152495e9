package com.calsanex.bank.b2b.vo.bo;

import java.io.Serializable;
import java.util.List;

public class RemarkListInfo {
	public List<RemarkBean> data;

	/**
	 * Serializable, but as an inner class it also points to RemarkListInfo, which is not
	 * Serializable.
	 */
	public class RemarkBean implements Serializable{
		public String comment;
		public String time;
	}
}
