/*
 * Serializable value object carrying six separate double amounts and a total, stored as the value
 * of each Revenue record. Every field has a plain getter and setter, and nothing in the class ties
 * one field to another.
 */
package com.selvario.api.money.entity;

import java.io.Serializable;

public class MoneyCategory implements Serializable{
	
	public MoneyCategory() {
	}

	private static final long serialVersionUID = 7758810313564016455L;

	private double money10;
	private double money20;
	private double money50;
	private double money100;
	private double money200;
	/**
	 * Amounts that are never set read as 0.0, the default for a double field.
	 */
	private double moneyOther;
	
	/**
	 * Stored on its own: nothing here recomputes it from the six amounts, so a caller that changes
	 * one of them must also set the total if the two should agree.
	 */
	private double moneyTotal;

	public double getMoney10() {
		return money10;
	}

	public void setMoney10(double money10) {
		this.money10 = money10;
	}

	public double getMoney20() {
		return money20;
	}

	public void setMoney20(double money20) {
		this.money20 = money20;
	}

	public double getMoney50() {
		return money50;
	}

	public void setMoney50(double money50) {
		this.money50 = money50;
	}

	public double getMoney100() {
		return money100;
	}

	public void setMoney100(double money100) {
		this.money100 = money100;
	}

	public double getMoney200() {
		return money200;
	}

	public void setMoney200(double money200) {
		this.money200 = money200;
	}

	public double getMoneyOther() {
		return moneyOther;
	}

	public void setMoneyOther(double moneyOther) {
		this.moneyOther = moneyOther;
	}

	public double getMoneyTotal() {
		return moneyTotal;
	}

	public void setMoneyTotal(double moneyTotal) {
		this.moneyTotal = moneyTotal;
	}
	
}
