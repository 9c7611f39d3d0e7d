package com.zendetro.traffic.dt.domain.rsp;

/**
 * Role entry of a login reply that carries only a group id string.
 */
public class LoginRoles {
	private String GroupId;

	public String getGroupId() {
		return GroupId;
	}

	public void setGroupId(String groupId) {
		GroupId = groupId;
	}
	
}
