package com.calsanex.bank.b2b.vo.bo;

import java.io.Serializable;

/**
 * A bank. Serializable, so a BankUserBO holding it can be serialized.
 */
public class BanksPO implements Serializable{

	/**
	 * A new value makes BanksPO copies serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

}
