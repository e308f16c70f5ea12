/*
 * Process-wide singleton for the state the card flows share: the host Context, the current
 * transaction, trade choices, terminal settings, 129 ISO 8583 request field slots and card
 * verification data. getInstance creates it lazily under the class lock. The fields are public and
 * mutable, so every caller reads and writes the same objects. PbocCallbackHandler drops results
 * while mContext is null, and PbocAppActivity builds its Handler on that Context's main looper.
 */
package com.tormerix.utils;

import android.content.Context;

/** State shared by the card flows: the current transaction, terminal settings and ISO 8583 fields. */
public class GlobalTransData {

	private static GlobalTransData instance;

	/** Set by the host before a flow starts; the flows post to its main looper. */
	public Context mContext;
	/** Contactless terminal supports qPBOC only (no full PBOC over the contactless interface). */
	public boolean ifQSupport;
	public CurrTran mCurrTran = new CurrTran();
	public Tran mTran = new Tran();
	public Term mTerm = new Term();
	/**
	 * 129 slots let field numbers 1 to 128 be used as indexes directly. Slot 0 is allocated as
	 * well.
	 */
	public SendField[] mSendField = new SendField[129];
	public VerifyData vData = new VerifyData();
	private boolean aidInit;
	private boolean capkInit;

	/**
	 * Every slot is filled here, so callers can set or read a field's isSet and content without a
	 * null check.
	 */
	private GlobalTransData() {
		for (int i = 0; i < mSendField.length; i++) {
			mSendField[i] = new SendField();
		}
	}

	/**
	 * Synchronized, so threads that race on first use still get a single instance.
	 */
	public static synchronized GlobalTransData getInstance() {
		if (instance == null) {
			instance = new GlobalTransData();
		}
		return instance;
	}

	public void setAidInit(boolean aidInit) {
		this.aidInit = aidInit;
	}

	public void setCapkInit(boolean capkInit) {
		this.capkInit = capkInit;
	}

	/** One ISO 8583 field of the request. */
	public static class SendField {
		public boolean isSet;
		public byte[] content;
		public int contentLen;
	}

	/** Terminal settings. */
	public static class Term {
		/**
		 * Term has no setters, so these getters always return the defaults: "60" as text and an
		 * empty merchant name.
		 */
		private String idleTimeoutSec = "60";
		private String merchantName = "";

		public String getIdleTimeoutSec() {
			return idleTimeoutSec;
		}

		public String getMerchantName() {
			return merchantName;
		}
	}

	/** Choices of the running trade. */
	public static class Tran {
		private boolean tradeWayBtn;

		/**
		 * The flag is false until setTradeWayBtn is called.
		 */
		public boolean getTradeWayBtn() {
			return tradeWayBtn;
		}

		public void setTradeWayBtn(boolean tradeWayBtn) {
			this.tradeWayBtn = tradeWayBtn;
		}
	}

	/** Card data sent to the terminal service for checking. */
	public static class VerifyData {
		public String cardNo;

		/**
		 * Returns only the card number, e.g. "cardNo=null" before one is set.
		 */
		public String toDString() {
			return "cardNo=" + cardNo;
		}
	}

	/** The current card transaction. */
	public static class CurrTran {
		private int type;
		private int media;
		private int qpbocRet;
		private int qpbocStep;
		/**
		 * PbocAppActivity copies this into the "message" extra when it tells the host to switch
		 * card interface.
		 */
		private String icResult;
		private int icResultRsp;
		private String balance;
		/**
		 * Starts as an empty array and has no setter, so getIssuerScript never returns null.
		 */
		private byte[] issuerScript = new byte[0];
		private String creditCode;
		private String cardNumber;
		private byte[] track2;
		private String cardSeqNo;
		private String cardExpDate;
		private int pbocFlowFlag;
		private boolean bEcBusiness;
		private boolean bSupportEc;
		private String tvr;
		private String tsi;

		public int getType() { return type; }
		public void setType(int type) { this.type = type; }
		public void setMedia(int media) { this.media = media; }
		public int getQpbocRet() { return qpbocRet; }
		public void setQpbocRet(int qpbocRet) { this.qpbocRet = qpbocRet; }
		public int getQpbocStep() { return qpbocStep; }
		public void setQpbocStep(int qpbocStep) { this.qpbocStep = qpbocStep; }
		public String getIcResult() { return icResult; }
		public void setIcResult(String icResult) { this.icResult = icResult; }
		public int getIcResultRsp() { return icResultRsp; }
		public void setIcResultRsp(int icResultRsp) { this.icResultRsp = icResultRsp; }
		public void setBalance(String balance) { this.balance = balance; }
		public byte[] getIssuerScript() { return issuerScript; }
		public String getCreditCode() { return creditCode; }
		public void setCreditCode(String creditCode) { this.creditCode = creditCode; }
		public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
		public void setTrack2(byte[] track2) { this.track2 = track2; }
		public void setCardSeqNo(String cardSeqNo) { this.cardSeqNo = cardSeqNo; }
		public void setCardExpDate(String cardExpDate) { this.cardExpDate = cardExpDate; }
		public void setPbocFlowFlag(int pbocFlowFlag) { this.pbocFlowFlag = pbocFlowFlag; }
		public boolean isbEcBusiness() { return bEcBusiness; }
		public void setbEcBusiness(boolean bEcBusiness) { this.bEcBusiness = bEcBusiness; }
		public boolean isbSupportEc() { return bSupportEc; }
		public void setTvr(String tvr) { this.tvr = tvr; }
		public void setTsi(String tsi) { this.tsi = tsi; }
	}
}
