/*
 * Response shape for a list of cities, each a name and code.
 */
package com.calsanex.bank.b2b.vo.bo;

import java.util.List;

public class AllCityInfo {
	public List<CityInfo> data;
	
	public class CityInfo{
		public String name;
		public String code;
	}
}
