package com.calsanex.bank.b2b.vo.bo;

import java.io.Serializable;

/**
 * Base of BankUserBO: the bank user as the server stores it. The linked objects are added by
 * the subclass.
 */
public class BankUserPO implements Serializable{

	/**
	 * Changing this makes copies serialized earlier, including those of BankUserBO, fail to load.
	 */
	private static final long serialVersionUID = 1L;

}
