/*
 * Shared integer constants for boolean flags, switches, record status and payment method. It also
 * has lookup maps from a code string to a Chinese label, and no instance fields.
 */
package com.jc.pay.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseInfo implements Serializable {

	private static final long serialVersionUID = 2056712234761319559L;

	public static final int BOOL_TRUE = 1;
	public static final int BOOL_FALSE = 0;

	public static final int SWITCH_ON = 1;
	public static final int SWITCH_OFF = 0;

	public static final int STATUS_EFFECTIVE = 1;
	public static final int STATUS_INVALID = -1;
	public static final int STATUS_DELETE = -2;

	/**
	 * A HashMap, so unlike paidTypeMap its iteration order is unspecified. Keys are code strings
	 * such as "-1".
	 */
	public static Map<String, String> statusData = new HashMap<>(); // 状态类型
	static {
		statusData.put(STATUS_EFFECTIVE + "", "有效");
		statusData.put(STATUS_INVALID + "", "无效");
		statusData.put(STATUS_DELETE + "", "删除");
	}

	// 现金收款
	public static final int PaidTypeCash = 0;
	// 充值卡收款
	public static final int PaidTypeMoneyCard = 1;
	// POS刷卡收款
	public static final int PaidTypePosBankCard = 2;
	// 其他支付方式
	public static final int PaidTypeOther = 3;
	/**
	 * A LinkedHashMap, so iterating yields codes 0 to 3 in order, e.g. for a selection list. Look
	 * up with a string key such as "2".
	 */
	public static Map<String, String> paidTypeMap = new LinkedHashMap<>();
	// 支付方式：0：现金、1：充值卡，2：Pos刷卡、3：其他
	static {
		paidTypeMap.put(PaidTypeCash + "", "现金");
		paidTypeMap.put(PaidTypeMoneyCard + "", "充值卡");
		paidTypeMap.put(PaidTypePosBankCard + "", "Pos刷卡");
		paidTypeMap.put(PaidTypeOther + "", "其他");
	}

}
