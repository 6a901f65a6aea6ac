/*
 * Plain data holder: the setters store values unchecked and the getters return them as stored, so
 * a null string or a zero number passes through unchanged.
 */
package com.dalnerel.entities;

/**
 * The logged-in user as kept on the device (UserLocal stores it with Gson).
 */
public class User {
	private int id;
	private String phone;
	private String nickname;
	private String headportraitUrl;
	/**
	 * Whole number; the class puts no range on it, so a negative score is kept as given.
	 */
	private int score;
	// as UserInfo.Gendar
	private int gendar;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadportraitUrl() {
		return headportraitUrl;
	}

	public void setHeadportraitUrl(String headportraitUrl) {
		this.headportraitUrl = headportraitUrl;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setGendar(int gendar) {
		this.gendar = gendar;
	}
}
