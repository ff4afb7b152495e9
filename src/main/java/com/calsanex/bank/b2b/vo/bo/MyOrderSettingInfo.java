/*
 * Order settings: an acceptOrder flag plus a list of products with name, content, requirement and
 * reward details.
 */
package com.calsanex.bank.b2b.vo.bo;

import java.io.Serializable;
import java.util.List;

public class MyOrderSettingInfo implements Serializable{
	public Data data;

	public class Data implements Serializable{
		public Boolean acceptOrder;
		public List<ProductList> productList;

	

		public class ProductList implements Serializable{
			public int productId;
			public String productName;
			public String content;
			public String require;
			/**
			 * Nullable Boolean, set separately from the int rewardCoin amount.
			 */
			public Boolean reward;
			public int rewardCoin;
		}
	}
}
