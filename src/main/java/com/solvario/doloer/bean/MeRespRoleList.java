package com.solvario.doloer.bean;

/**
 * Public-field holder with no accessors. Every value, even part_zdl, is a String.
 */
public class MeRespRoleList {

	//角色id
	public String part_id;
	//角色昵称
	public String part_nick_nm;
	//服务器名称
	public String part_server_nm;
	//角色战斗力
	public String part_zdl;
	//角色所属游戏
	public String part_game;
	//游戏类型
	public String game_type;

}
