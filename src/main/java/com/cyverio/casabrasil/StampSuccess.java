/*
 * Result of a stamp attempt: a success flag and an error message. Both are set independently in
 * the constructor and can be changed later through setters.
 */
package com.cyverio.casabrasil;

public class StampSuccess {

    String stampErrorMessage;
    boolean stampSuccess;

    public StampSuccess(String stampErrorMessage, boolean stampSuccess) {
        this.stampErrorMessage = stampErrorMessage;
        this.stampSuccess = stampSuccess;
    }

    public String getStampErrorMessage() {
        return stampErrorMessage;
    }

    public void setStampErrorMessage(String stampErrorMessage) {
        this.stampErrorMessage = stampErrorMessage;
    }

    public boolean isStampSuccess() {
        return stampSuccess;
    }

    public void setStampSuccess(boolean stampSuccess) {
        this.stampSuccess = stampSuccess;
    }
}
