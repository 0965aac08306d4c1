package com.garrilin.zcbbbstore.model;

import java.io.Serializable;

public class PaidResult implements Serializable {
	String sourceId;
	String outTradeNo;
	String tradeType;
	String payType;
	String amount;
	String cbTradeNo;
	String transaction_time;
	String traceNo;
	String transactionNumber;

	public PaidResult() {
	}

	/** A result from the POS app: only the amount and the trace and transaction numbers are read. */
	public PaidResult(String amount, String traceNo, String referenceNo, String cardNo, String type, String issue,
			String batchNo, String terminalId, String merchantId, String merchantName, String transactionNumber,
			String transmode) {
		this.amount = amount;
		this.traceNo = traceNo;
		this.transactionNumber = transactionNumber;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public String getTradeType() {
		return tradeType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCbTradeNo() {
		return cbTradeNo;
	}

	public void setCbTradeNo(String cbTradeNo) {
		this.cbTradeNo = cbTradeNo;
	}

	public String getTransaction_time() {
		return transaction_time;
	}

	public void setTransaction_time(String transaction_time) {
		this.transaction_time = transaction_time;
	}

	public String getTraceNo() {
		return traceNo;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}

	public String getTransactionNumber() {
		return transactionNumber;
	}

	public void setTransactionNumber(String transactionNumber) {
		this.transactionNumber = transactionNumber;
	}

	@Override
	public String toString() {
		return "PaidResult [sourceId=" + sourceId + ", outTradeNo=" + outTradeNo + ", tradeType=" + tradeType + ", payType=" + payType
				+ ", amount=" + amount + ", cbTradeNo=" + cbTradeNo + ", transaction_time=" + transaction_time + ", traceNo=" + traceNo
				+ ", transactionNumber=" + transactionNumber + "]";
	}
}
