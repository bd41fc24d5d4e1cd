// Stand-in for the channel SDK: sign-in and billing that no registry serves.
package com.quicksdk.entity;

public class UserInfo {
	public String uid;
	public String token;

	public String getUID() { return uid; }
	public String getToken() { return token; }
}
