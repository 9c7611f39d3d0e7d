package com.zendetro.xnyl.hessian.domain;

import java.io.Serializable;

/**
 * Reply of getChangeLnBySE / getChangeLnByPoi. No caller reads its members.
 * Hessian copies fields by name, so the field names are the server's.
 */
public class SolutionList implements Serializable {
}
