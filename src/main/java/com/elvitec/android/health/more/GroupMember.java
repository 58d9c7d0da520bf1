/*
 * Plain holder for one group member: id, avatar address and display name. GroupMembersAdapter
 * shows all three in a row and compares the id with the logged-in user.
 */
package com.elvitec.android.health.more;

/**
 * 群组成员
 */
public class GroupMember {

	private String id;
	private String photoUrl;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
