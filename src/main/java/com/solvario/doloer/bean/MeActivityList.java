/*
 * Carries one activity entry as five private String fields, each reached only through its getter
 * and setter. Every field is null until set. insert_date stays as raw text, so any date ordering
 * or formatting must parse it first.
 */
package com.solvario.doloer.bean;

/**
 * @Description: 活动列表bean
 */

public class MeActivityList {

	private String activity_id;//id
	
	private String key_words;
	
	private String insert_date;

	private String activity_nm;

	private String activity_index_pic;

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getKey_words() {
		return key_words;
	}

	public void setKey_words(String key_words) {
		this.key_words = key_words;
	}

	public String getInsert_date() {
		return insert_date;
	}

	public void setInsert_date(String insert_date) {
		this.insert_date = insert_date;
	}

	public String getActivity_nm() {
		return activity_nm;
	}

	public void setActivity_nm(String activity_nm) {
		this.activity_nm = activity_nm;
	}

	public String getActivity_index_pic() {
		return activity_index_pic;
	}

	public void setActivity_index_pic(String activity_index_pic) {
		this.activity_index_pic = activity_index_pic;
	}
	
	
}
