/*
 * Holds a referral count and a referral code. count_num is text, so totals need parsing, and both
 * fields are public as well as having getters and setters.
 */
package com.solvario.doloer.bean;

public class RecommendNumBean {

	public String count_num;//总人数
	public String recom_code;//推荐码

	public String getCount_num() {
		return count_num;
	}

	public void setCount_num(String count_num) {
		this.count_num = count_num;
	}

	public String getRecom_code() {
		return recom_code;
	}

	public void setRecom_code(String recom_code) {
		this.recom_code = recom_code;
	}

}
