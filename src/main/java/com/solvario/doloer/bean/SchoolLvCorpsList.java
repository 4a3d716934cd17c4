/*
 * Holds one club row for a school as private Strings behind getters and setters: name, icon, id
 * and game_type. Its first three fields share names with SchoolLvAssList, so code filling both
 * lists must choose the class by which list it is filling, not by the field names.
 */
package com.solvario.doloer.bean;

/**
 * @Description: 两个list相同字段，注意点
 *
 */

public class SchoolLvCorpsList {

	//名称
	private String corps_nm;
	public void setCorps_nm(String corps_nm) {
		this.corps_nm = corps_nm;
	}
	public String getCorps_nm() {
		return corps_nm;
	}
	//图标
	private String corps_icon;
	public void setCorps_icon(String corps_icon) {
		this.corps_icon = corps_icon;
	}
	public String getCorps_icon() {
		return corps_icon;
	}
	//id
	private String corps_id;
	public void setCorps_id(String corps_id) {
		this.corps_id = corps_id;
	}
	public String getCorps_id() {
		return corps_id;
	}
	//类型
	private String game_type;

	public void setGame_type(String game_type) {
		this.game_type = game_type;
	}
	public String getGame_type() {
		return game_type;
	}

}
