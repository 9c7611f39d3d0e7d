package com.zendetro.xnyl.hessian.domain;

import java.io.Serializable;

/**
 * Reply of getAllStations. No caller reads its members.
 * Hessian copies fields by name, so the field names are the server's.
 */
public class VStationLatLngListDomain implements Serializable {
}
