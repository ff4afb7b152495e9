package com.calsanex.bank.b2b.vo.bo;

import java.io.Serializable;
import java.util.List;

public class RemarkListInfo {
	public List<RemarkBean> data;

	/**
	 * Serializable; static, so it holds no reference to the RemarkListInfo around it.
	 */
	public static class RemarkBean implements Serializable{
		public String comment;
		public String time;
	}
}
