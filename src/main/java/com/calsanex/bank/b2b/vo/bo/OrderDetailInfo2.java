/*
 * Detail of one order under data: product, bank, company and timing fields, plus two nested
 * objects, one for the submitting user and one for the customer.
 */
package com.calsanex.bank.b2b.vo.bo;

public class OrderDetailInfo2 {
	public Data data;

	public class Data{
	
		public String appointmentTime;
		public int companyId;
		public String bankName;
		public String productName;
		public int productId;
		public String companyName;
		public String subBankName;
		public String createTime;
		public int orderId;
		public int status;
		/**
		 * hasAppeal is an int here, whereas the order-list type uses a Boolean.
		 */
		public int hasAppeal;
		/**
		 * price and remarkCount are ints, and no unit is given for price in this class.
		 */
		public int price;
		public int remarkCount;
		/**
		 * Both nested types are inner classes of Data, so each instance needs a Data instance, and
		 * both fields are null until set.
		 */
		public OrderFromUserVO orderFromUserVO;
		public OrderCustomerVO orderCustomerVO;
		
		public class OrderFromUserVO{
			public String phone;
			public String face;
			public String companyBusinessLicense;
			public String companyIDPosSide;
			public String companyIDNegSide;
			public String name;
		}
		
		public class OrderCustomerVO{
			public int userId;
			public String weixin;
			public String email;
			public String userName;
			public String userPhone;
		}
		
	}
}
