/*
 * Passes along the role picked from a role list: display name, server and power value, plus
 * part_id and part_game, which are public as well as having getters and setters.
 */
package com.solvario.doloer.bean;

/**
 * @Description: 传递给我的角色列表选中角色参数bean
 *
 */

public class MeLvRoleBean {

	//游戏区
	private String serverName;
	//角色昵称
	private String nickName;
	//角色战斗力
	private String roleZDL;
	//角色索引
	public String part_id;
	public String part_game;

	/**
	 * The no-argument constructor leaves all five fields null.
	 */
	public MeLvRoleBean(){}

	/**
	 * The parameters come in a different order from the fields, so new
	 * MeLvRoleBean("Ann","S1","900","7","g") sets nickName to "Ann" and serverName to "S1".
	 * Swapping the first two arguments silently swaps name and server.
	 */
	public MeLvRoleBean(String nickName,String serverName, String roleZDL,String part_id,String part_game){
		this.serverName=serverName;
		this.nickName=nickName;
		this.roleZDL=roleZDL;
		this.part_id = part_id;
		this.part_game = part_game;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRoleZDL() {
		return roleZDL;
	}

	public void setRoleZDL(String roleZDL) {
		this.roleZDL = roleZDL;
	}

	public String getPart_id() {
		return part_id;
	}

	public void setPart_id(String part_id) {
		this.part_id = part_id;
	}

	public String getPart_game() {
		return part_game;
	}

	public void setPart_game(String part_game) {
		this.part_game = part_game;
	}
}
