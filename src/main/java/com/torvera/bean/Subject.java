/*
 * Records a learner's choice for one question: the question's server ID, its type, and four flags
 * for options A to D. selected reports whether any flag is set, and getAnswer turns the flags into
 * a single answer letter.
 */
package com.torvera.bean;

public class Subject {

	/**
	 * 选项A,B,C,D是否选中
	 * */
	private boolean optionsA;
	private boolean optionsB;
	private boolean optionsC;
	private boolean optionsD;
	/**
	 * 在服务器中题目的ID
	 * */
	private String themeID;
	/**
	 * 题目类型
	 * */
	private int themeType;
	
	public boolean isOptionsA() {
		return optionsA;
	}
	public void setOptionsA(boolean optionsA) {
		this.optionsA = optionsA;
	}
	
	public boolean isOptionsD() {
		return optionsD;
	}
	public void setOptionsD(boolean optionsD) {
		this.optionsD = optionsD;
	}
	
	public boolean isOptionsC() {
		return optionsC;
	}
	public void setOptionsC(boolean optionsC) {
		this.optionsC = optionsC;
	}
	
	public boolean isOptionsB() {
		return optionsB;
	}
	public void setOptionsB(boolean optionsB) {
		this.optionsB = optionsB;
	}
	
	
	
	/**
	 * Only constructor, so every subject needs an ID and a type; all four option flags start
	 * false.
	 */
	public Subject(String themeID, int themeType) {
		super();
		this.themeID = themeID;
		this.themeType = themeType;
	}
	
	
	/**
	 * True when at least one flag is set; false only when all four are false.
	 */
	public boolean selected(){
		if (isOptionsA() || isOptionsB() || isOptionsC() || isOptionsD()) {
			return true;
		}else {
			return false;
		}
		
	}
	
	
	public String getThemeID() {
		return themeID;
	}
	public void setThemeID(String themeID) {
		this.themeID = themeID;
	}
	/**
	 * Checks A, B, C and D in that order and returns the first selected letter, so with A and C
	 * both set the result is "A"; with none set it returns the empty string.
	 */
	public String getAnswer(){
		String answer = "";
		if (isOptionsA()) {
			answer = "A";
		}else if(isOptionsB()){
			answer = "B";
		}else if (isOptionsC()) {
			answer = "C";
		}else if(isOptionsD()){
			answer = "D";
		}
		return answer;
	}
}
