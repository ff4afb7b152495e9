package com.calsanex.bank.b2b.vo.bo;

import java.io.Serializable;

/**
 * A sub-bank (支行) of a bank. Serializable, so a BankUserBO holding it can be serialized.
 */
public class SubBanksPO implements Serializable{

	/**
	 * Must stay the same for previously serialized sub-banks to deserialize.
	 */
	private static final long serialVersionUID = 1L;

}
