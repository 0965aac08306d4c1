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
	String referenceNo;
	String cardNo;
	String type;
	String issue;
	String batchNo;
	String terminalId;
	String merchantId;
	String merchantName;
	String transmode;

	public PaidResult() {
	}

	/** A payment answered by the Landi POS app (its result extras, in its order). */
	public PaidResult(String amount, String traceNo, String referenceNo, String cardNo, String type, String issue,
			String batchNo, String terminalId, String merchantId, String merchantName, String transactionNumber,
			String transmode) {
		this.amount = amount;
		this.traceNo = traceNo;
		this.referenceNo = referenceNo;
		this.cardNo = cardNo;
		this.type = type;
		this.issue = issue;
		this.batchNo = batchNo;
		this.terminalId = terminalId;
		this.merchantId = merchantId;
		this.merchantName = merchantName;
		this.transactionNumber = transactionNumber;
		this.transmode = transmode;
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

	public String getReferenceNo() {
		return referenceNo;
	}

	public void setReferenceNo(String referenceNo) {
		this.referenceNo = referenceNo;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public String getBatchNo() {
		return batchNo;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getTransmode() {
		return transmode;
	}

	public void setTransmode(String transmode) {
		this.transmode = transmode;
	}

	@Override
	public String toString() {
		return "PaidResult [sourceId=" + sourceId + ", outTradeNo=" + outTradeNo + ", tradeType=" + tradeType + ", payType=" + payType
				+ ", amount=" + amount + ", cbTradeNo=" + cbTradeNo + ", transaction_time=" + transaction_time + ", traceNo=" + traceNo
				+ ", transactionNumber=" + transactionNumber + "]";
	}
}
