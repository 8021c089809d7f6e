/*
 * Holds one page of results: its index, its size and the rows, each a map from field name to
 * string value. setItems keeps the list reference, so the caller and this object share the same
 * list.
 */
package com.zenmedor.shike.common.model;

import java.util.List;
import java.util.Map;

public class PageResult {
	private int pageIndex;
	private int pageSize;
	private List<Map<String, String>> items;

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setItems(List<Map<String, String>> items) {
		this.items = items;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public List<Map<String, String>> getItems() {
		return items;
	}

}
