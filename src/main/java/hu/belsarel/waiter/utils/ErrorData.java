/*
 * Mutable holder that pairs an integer error code with a text reason. The constructor sets both
 * values, and each has its own getter and setter.
 */
package hu.belsarel.waiter.utils;

public class ErrorData {

	private int errorCode;
	
	private String errorReason;
	
	public ErrorData(int errorCode, String errorReason){
		this.errorCode = errorCode;
		this.errorReason = errorReason;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
	
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	
	public String getErrorReason() {
		return errorReason;
	}
	
	public void setErrorReason(String errorReason) {
		this.errorReason = errorReason;
	}
	
}
