package com.zendetro.xnyl.hessian.domain;

import java.io.Serializable;

/**
 * Taxi of getTaxiList. No caller reads its members.
 * Hessian copies fields by name, so the field names are the server's.
 */
public class TTaxiDomain implements Serializable {
}
