/*
 * Holds one page of results plus a flag that tells the caller whether to request the next page.
 */
package com.galrevo.duobao.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged list: JSON {"rows":[...],"hasMore":true}. The client asks with the form
 * fields offset and limit and keeps loading while hasMore is true.
 */
public class FlipInfo<T> implements Serializable {

	private static final long serialVersionUID = 4129930258126380547L;

	/**
	 * Starts empty, so getRows is not null unless setRows(null) is called.
	 */
	private List<T> rows = new ArrayList<T>();	// 本页数据

	private boolean hasMore;	// 后面是否还有数据

	public List<T> getRows() {
		return rows;
	}

	public void setRows(List<T> rows) {
		this.rows = rows;
	}

	/**
	 * Defaults to false, which stops paging when the flag is never set.
	 */
	public boolean hasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

}
