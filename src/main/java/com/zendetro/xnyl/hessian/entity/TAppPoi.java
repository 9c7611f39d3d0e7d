package com.zendetro.xnyl.hessian.entity;

import java.io.Serializable;

/**
 * Public place of getPoisByPage. No caller reads its members.
 * Hessian copies fields by name, so the field names are the server's.
 */
public class TAppPoi implements Serializable {
}
