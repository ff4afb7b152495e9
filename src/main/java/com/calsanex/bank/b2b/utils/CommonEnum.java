package com.calsanex.bank.b2b.utils;

/**
 * 公共枚举：账号级别和订单类型。getIndex() 是服务器使用的数字代码。
 */
public class CommonEnum {

	/**
	 * 账号级别，对应登录用户的 level。
	 */
	public enum AccountStatus {
		/** 高级账号 */
		SENIOR_ACCOUNT(1),
		/** 子账号 */
		CHILD_ACCOUNT(2),
		/** 普通账号 */
		GENERAL_ACCOUNT(3),
		/** 认证中，需要完善资料 */
		CERTIFICATION(4),
		/** 尚未填写资料 */
		NO_INFO(0);

		private int index;

		/**
		 * NO_INFO is listed last but has index 0, so ordinal() does not match getIndex().
		 */
		private AccountStatus(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}
	}

	/**
	 * 订单类型：1 标准订单，2 定制订单。
	 */
	public enum OrderType {
		/** 标准订单 */
		COMMON(1),
		/** 定制订单 */
		CUSTOMIZED(2);

		private int index;

		private OrderType(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}
	}
}
