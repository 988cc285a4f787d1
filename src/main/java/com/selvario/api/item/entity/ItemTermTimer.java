/*
 * Records, in the MongoDB collection itemTermTimer, a start time held as a long next to the ID of
 * the item term it belongs to, with one timer per document keyed by timerID.
 */
package com.selvario.api.item.entity;

import java.io.Serializable;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "itemTermTimer")
public class ItemTermTimer implements Serializable {

	private static final long serialVersionUID = -8202347170370848085L;

	@Id
	private String timerID;
	/**
	 * A long here, unlike the Date in ItemTerm, and indexed, so lookups or sorts by start time can
	 * use the index.
	 */
	@Indexed
	private long startTime;
	/**
	 * Holds only the term's ID, not the term itself, so the term must be loaded separately.
	 */
	private String itemTermID;

	public String getTimerID() {
		return timerID;
	}

	public void setTimerID(String timerID) {
		this.timerID = timerID;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getItemTermID() {
		return itemTermID;
	}

	public void setItemTermID(String itemTermID) {
		this.itemTermID = itemTermID;
	}

}
