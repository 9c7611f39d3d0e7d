package com.zendetro.xnyl.hessian.entity;

import java.io.Serializable;

/**
 * Complaint of addTComplaint. No caller sets its members; complaints are posted as JSON.
 * Hessian copies fields by name, so the field names are the server's.
 */
public class TComplaint implements Serializable {
}
