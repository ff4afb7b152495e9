/*
 * Extends BankUserPO with four linked objects: city and region (both RegionPO), a bank and a
 * sub-bank. Each is held by reference and set or read without checks.
 */
package com.calsanex.bank.b2b.vo.bo;

public class BankUserBO extends BankUserPO{

	private static final long serialVersionUID = 1L;
	
	/**
	 * city and region share the RegionPO type; only the field tells them apart.
	 */
	private RegionPO city;
	private RegionPO region;
	private BanksPO bank;
	private SubBanksPO subBank;
	public RegionPO getCity() {
		return city;
	}
	public void setCity(RegionPO city) {
		this.city = city;
	}
	public RegionPO getRegion() {
		return region;
	}
	public void setRegion(RegionPO region) {
		this.region = region;
	}
	public BanksPO getBank() {
		return bank;
	}
	public void setBank(BanksPO bank) {
		this.bank = bank;
	}
	public SubBanksPO getSubBank() {
		return subBank;
	}
	public void setSubBank(SubBanksPO subBank) {
		this.subBank = subBank;
	}
	
	
}
