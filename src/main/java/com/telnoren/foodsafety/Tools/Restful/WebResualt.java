package com.telnoren.foodsafety.Tools.Restful;

/**
 * Ret stays false and Text null until set, so an untouched result reads as failed with no data.
 */
public class WebResualt {
    //web service return value storage structure.
    //*Text stores the returned data as a string.
    //*Ret stores the data complete status.
	private Boolean Ret = false;
	private String  Text = null;
	
	public String getText() {
		return Text;
	}
	public void setText(String text) {
		Text = text;
	}
	public Boolean getRet() {
		return Ret;
	}
	public void setRet(Boolean ret) {
		Ret = ret;
	}
}
