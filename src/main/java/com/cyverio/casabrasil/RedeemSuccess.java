/*
 * Holds the outcome of a redeem request: a success flag and an error message, set through the
 * constructor or the setters.
 */
package com.cyverio.casabrasil;

public class RedeemSuccess {

	String redeemErrorMessage;
	boolean redeemSuccess;
	
	/**
	 * Both values are stored as given, a null message included; nothing links the message to the
	 * flag.
	 */
	public RedeemSuccess(String redeemErrorMessage, boolean redeemSuccess){
	
		this.redeemErrorMessage = redeemErrorMessage;
		this.redeemSuccess = redeemSuccess;
		
	}

	public String getRedeemErrorMessage() {
		return redeemErrorMessage;
	}

	public void setRedeemErrorMessage(String redeemErrorMessage) {
		this.redeemErrorMessage = redeemErrorMessage;
	}

	public boolean isRedeemSuccess() {
		return redeemSuccess;
	}

	public void setRedeemSuccess(boolean redeemSuccess) {
		this.redeemSuccess = redeemSuccess;
	}
	
}
