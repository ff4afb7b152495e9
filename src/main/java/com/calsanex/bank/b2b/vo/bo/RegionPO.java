package com.calsanex.bank.b2b.vo.bo;

import java.io.Serializable;

/**
 * A city or region (BankUserBO uses it for both). Serializable, so a BankUserBO holding it can be serialized.
 */
public class RegionPO implements Serializable{

	/**
	 * Keep this fixed; changing it breaks reading RegionPO objects serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

}
