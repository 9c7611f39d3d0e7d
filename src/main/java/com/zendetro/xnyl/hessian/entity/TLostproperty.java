package com.zendetro.xnyl.hessian.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A lost or found item: its name, date, where it was lost and where to get it, the phone and contact
 * person, and its pictures. lostImage is the upload guid that the pictures were sent under; the
 * server returns the pictures in listAttachfiles. It travels in Bundles and over Hessian.
 * Hessian copies fields by name, so the field names are the server's.
 */
public class TLostproperty implements Serializable {
	private String id;
	private String lostName;
	private Date lostDate;
	private String lostAdress;
	private String lostPhone;
	private String lostGetadress;
	private String lostContacter;
	private Date createtime;
	private String lostImage;
	private List<Attachfiles> listAttachfiles;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLostName() {
		return lostName;
	}

	public void setLostName(String lostName) {
		this.lostName = lostName;
	}

	public Date getLostDate() {
		return lostDate;
	}

	public void setLostDate(Date lostDate) {
		this.lostDate = lostDate;
	}

	public String getLostAdress() {
		return lostAdress;
	}

	public void setLostAdress(String lostAdress) {
		this.lostAdress = lostAdress;
	}

	public String getLostPhone() {
		return lostPhone;
	}

	public void setLostPhone(String lostPhone) {
		this.lostPhone = lostPhone;
	}

	public String getLostGetadress() {
		return lostGetadress;
	}

	public void setLostGetadress(String lostGetadress) {
		this.lostGetadress = lostGetadress;
	}

	public String getLostContacter() {
		return lostContacter;
	}

	public void setLostContacter(String lostContacter) {
		this.lostContacter = lostContacter;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public String getLostImage() {
		return lostImage;
	}

	public void setLostImage(String lostImage) {
		this.lostImage = lostImage;
	}

	public List<Attachfiles> getListAttachfiles() {
		return listAttachfiles;
	}

	public void setListAttachfiles(List<Attachfiles> listAttachfiles) {
		this.listAttachfiles = listAttachfiles;
	}
}
