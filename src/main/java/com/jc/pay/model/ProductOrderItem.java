package com.jc.pay.model;

import java.io.Serializable;

/** An item of a product order; the app reads none of its fields. */
public class ProductOrderItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
