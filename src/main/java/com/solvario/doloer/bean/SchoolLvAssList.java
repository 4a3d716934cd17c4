/*
 * Holds one alliance club row as private Strings: name, icon and id, each declared next to its own
 * setter and getter. It matches SchoolLvCorpsList without game_type.
 */
package com.solvario.doloer.bean;

/**
 * @Description: 学校联盟社团列表
 *
 */

public class SchoolLvAssList {

	//联盟的社团名称
	private String corps_nm;
	public void setCorps_nm(String corps_nm) {
		this.corps_nm = corps_nm;
	}
	public String getCorps_nm() {
		return corps_nm;
	}
	//联盟的社团图标
	private String corps_icon;
	public void setCorps_icon(String corps_icon) {
		this.corps_icon = corps_icon;
	}
	public String getCorps_icon() {
		return corps_icon;
	}
	//联盟的社团id值
	private String corps_id;
	public void setCorps_id(String corps_id) {
		this.corps_id = corps_id;
	}
	public String getCorps_id() {
		return corps_id;
	}

}
