package com.zendetro.xnyl.hessian.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * A taxi trade of a user: where from and to, when, the car and its driver's phone, its status, and the
 * user's score and comment. It travels in intents (extra "trade") and over Hessian.
 * Hessian copies fields by name, so the field names are the server's.
 */
public class TTaxiTradeDomain implements Serializable {
	/** Status of a trade that the user has confirmed and rated. */
	public static final String STATUS_CONFIRM = "2";

	private String id;
	private String userid;
	private String origin;
	private String destination;
	private Date createtime;
	private String carno;
	private String drivertel;
	private String status;
	private String score;
	private String tradecomment;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getOrigin() {
		return origin;
	}

	public String getDestination() {
		return destination;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public String getCarno() {
		return carno;
	}

	public void setCarno(String carno) {
		this.carno = carno;
	}

	public String getDrivertel() {
		return drivertel;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTradecomment() {
		return tradecomment;
	}

	public void setTradecomment(String tradecomment) {
		this.tradecomment = tradecomment;
	}
}
