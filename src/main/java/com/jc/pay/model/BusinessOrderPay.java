package com.jc.pay.model;

import java.io.Serializable;

/** A payment of a business order; the app reads none of its fields. */
public class BusinessOrderPay implements Serializable {

	private static final long serialVersionUID = 1L;
}
