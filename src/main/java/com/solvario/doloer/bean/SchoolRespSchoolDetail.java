/*
 * Bundles a school's details: id, name, icon, user count and club count as Strings, plus a list of
 * SchoolLvCorpsList club rows and a list of SchoolLvAssList alliance rows. Both lists start null,
 * and the setters keep the reference passed in. Each field sits next to its own getter and setter.
 */
package com.solvario.doloer.bean;

import java.util.List;

/**
 * @Description: 学校联盟数据对象
 *
 */

public class SchoolRespSchoolDetail {

	//学校下的社团列表
	private List<SchoolLvCorpsList> corpslist;
	public List<SchoolLvCorpsList> getCorpslist() {
		return corpslist;
	}

	public void setCorpslist(List<SchoolLvCorpsList> corpslist) {
		this.corpslist = corpslist;
	}

	//学校下的联盟社团列表
	private List<SchoolLvAssList> asslist;
	public List<SchoolLvAssList> getAsslist() {
		return asslist;
	}

	public void setAsslist(List<SchoolLvAssList> asslist) {
		this.asslist = asslist;
	}

	//学校id值
	private String school_id;
	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}
	public String getSchool_id() {
		return school_id;
	}

	//学校名称
	private String school_nm;
	public void setSchool_nm(String school_nm) {
		this.school_nm = school_nm;
	}
	public String getSchool_nm() {
		return school_nm;
	}

	//学校图标
	private String school_icon;
	public void setSchool_icon(String school_icon) {
		this.school_icon = school_icon;
	}
	public String getSchool_icon() {
		return school_icon;
	}

	//学校用户数量
	private String cust_count;
	/**
	 * cust_count and corps_count are text, so displaying "12" needs nothing extra. Adding or
	 * comparing them needs parsing, because as text "9" sorts after "12".
	 */
	public void setCust_count(String cust_count) {
		this.cust_count = cust_count;
	}
	public String getCust_count() {
		return cust_count;
	}

	//学校社团数量
	private String corps_count;
	public void setCorps_count(String corps_count) {
		this.corps_count = corps_count;
	}
	public String getCorps_count() {
		return corps_count;
	}

}
