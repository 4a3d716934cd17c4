/*
 * Carries one school club with the same four private String fields as SchoolLvCorpsList
 * (game_type, corps_nm, corps_icon and corps_id), each behind a getter and setter. The two are
 * separate types, so a list of one cannot be passed where a list of the other is expected without
 * copying the fields across.
 */
package com.solvario.doloer.bean;

public class SchoolRespSchoolCorps {
	/**
	 * 社团类型(例如游戏类型)
	 */
	private String game_type;
	/**
	 * 社团名称
	 */
	private String corps_nm;
	/**
	 * 社团图标
	 */
	private String corps_icon;
	/**
	 * 社团id号
	 */

	private String corps_id;

	public String getGame_type() {
		return game_type;
	}

	public void setGame_type(String game_type) {
		this.game_type = game_type;
	}

	public String getCorps_nm() {
		return corps_nm;
	}

	public void setCorps_nm(String corps_nm) {
		this.corps_nm = corps_nm;
	}

	public String getCorps_icon() {
		return corps_icon;
	}

	public void setCorps_icon(String corps_icon) {
		this.corps_icon = corps_icon;
	}

	public String getCorps_id() {
		return corps_id;
	}

	public void setCorps_id(String corps_id) {
		this.corps_id = corps_id;
	}


}
