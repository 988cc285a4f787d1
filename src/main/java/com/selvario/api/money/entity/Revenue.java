/*
 * Maps one document in the MongoDB revenue collection, keyed by a date string, to the
 * MoneyCategory amounts held under value.
 */
package com.selvario.api.money.entity;

import java.io.Serializable;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection="revenue")
public class Revenue implements Serializable {

	private static final long serialVersionUID = 1112772232797464610L;

	/**
	 * The date string is the document id, so two records in the collection cannot share one.
	 */
	@Id
	private String date;

	private MoneyCategory value;
	
	public Revenue() {
		super();
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public MoneyCategory getValue() {
		return value;
	}

	public void setValue(MoneyCategory value) {
		this.value = value;
	}
	
	
}
