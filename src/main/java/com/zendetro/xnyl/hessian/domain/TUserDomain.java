package com.zendetro.xnyl.hessian.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * An app user. username is the login name, password its MD5 text, keyid the phone number, sex "1"
 * (male) or "0" (female). A reply of login without a username, or of register without an id,
 * is a failure, and resultMsg then says why.
 * Hessian copies fields by name, so the field names are the server's.
 */
public class TUserDomain implements Serializable, Cloneable {
	private String id;
	private String username;
	private String password;
	private String name;
	private String sex;
	private String keyid;
	private int delFlag;
	private Date createtime;
	private String createuserid;
	private Date updatetime;
	private String updateuserid;
	private String resultMsg;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getKeyid() {
		return keyid;
	}

	public void setKeyid(String keyid) {
		this.keyid = keyid;
	}

	public int getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(int delFlag) {
		this.delFlag = delFlag;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public String getCreateuserid() {
		return createuserid;
	}

	public void setCreateuserid(String createuserid) {
		this.createuserid = createuserid;
	}

	public Date getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(Date updatetime) {
		this.updatetime = updatetime;
	}

	public String getUpdateuserid() {
		return updateuserid;
	}

	public void setUpdateuserid(String updateuserid) {
		this.updateuserid = updateuserid;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	/** A copy of this user, to edit and send while this one stays as it is. */
	public TUserDomain clone() {
		try {
			return (TUserDomain) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
