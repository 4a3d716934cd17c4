package com.solvario.doloer.bean;

/**
 * Id, display name and picture URL of a chat user or group.
 */
public class RCUserInfoBean {

	public String userId;
	public String name;
	public String portraitUri;

	public RCUserInfoBean(String userId, String name, String portraitUri) {
		this.userId = userId;
		this.name = name;
		this.portraitUri = portraitUri;
	}
}
