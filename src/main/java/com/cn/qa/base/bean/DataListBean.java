/*
 * Response bean whose data holds one page of a paged list along with its paging counters; the
 * getters return 0, false or null when data is absent.
 */
package com.cn.qa.base.bean;

import java.util.List;

public class DataListBean<T> extends BaseBean{
	
	public Data<T> data;

	public Data<T> getData() {
		return data;
	}

	public class Data<T1>{
		public int totalRow;
		public int pageNumber;
		public boolean firstPage;
		public boolean lastPage;
		public int totalPage;
		public int pageSize;
		public List<T1> list;
	}
	public int getTotalPage() {
		return data != null ? data.totalPage : 0;
	}
	
	public int getCurrPage() {
		return data != null ? data.pageNumber : 0;
	}
	
	public boolean getFirstPage() {
		return data != null && data.firstPage;
	}
	
	public List<T> getDataList() {
		return data != null ? data.list : null;
	}
	
}
