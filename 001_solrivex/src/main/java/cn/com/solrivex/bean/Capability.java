/*
 * Holds fourteen independent boolean flags, each read through its own is-getter and written
 * through its own setter, with no checks or side effects. Java initializes boolean fields to
 * false, so a new instance reports every flag off until a setter turns it on. No method reads or
 * changes more than one flag, so the flags can be set in any order.
 */
package cn.com.solrivex.bean;

public class Capability {
	/**
	 * The fields are declared in a different order from the accessor pairs below. That order has
	 * no effect, because each accessor touches only the field with its own letter.
	 */
	private boolean capableA,capableB,capableD,capableL,capableM,capableR,capableS,capableT,capableC,capableF,capableH,capableI,capableO,capableP;
	public boolean isCapableA() {
		return capableA;
	}
	public void setCapableA(boolean capableA) {
		this.capableA = capableA;
	}
	
	public boolean isCapableB() {
		return capableB;
	}
	public void setCapableB(boolean capableB) {
		this.capableB = capableB;
	}
	public boolean isCapableD() {
		return capableD;
	}
	public void setCapableD(boolean capableD) {
		this.capableD = capableD;
	}
	public boolean isCapableI() {
		return capableI;
	}
	public void setCapableI(boolean capableI) {
		this.capableI = capableI;
	}
	
	public boolean isCapableM() {
		return capableM;
	}
	public void setCapableM(boolean capableM) {
		this.capableM = capableM;
	}
	public boolean isCapableR() {
		return capableR;
	}
	public void setCapableR(boolean capableR) {
		this.capableR = capableR;
	}
	public boolean isCapableS() {
		return capableS;
	}
	public void setCapableS(boolean capableS) {
		this.capableS = capableS;
	}
	public boolean isCapableT() {
		return capableT;
	}
	public void setCapableT(boolean capableT) {
		this.capableT = capableT;
	}
	public boolean isCapableC() {
		return capableC;
	}
	public void setCapableC(boolean capableC) {
		this.capableC = capableC;
	}
	public boolean isCapableF() {
		return capableF;
	}
	public void setCapableF(boolean capableF) {
		this.capableF = capableF;
	}
	public boolean isCapableH() {
		return capableH;
	}
	public void setCapableH(boolean capableH) {
		this.capableH = capableH;
	}
	public boolean isCapableO() {
		return capableO;
	}
	public void setCapableO(boolean capableO) {
		this.capableO = capableO;
	}
	public boolean isCapableP() {
		return capableP;
	}
	public void setCapableP(boolean capableP) {
		this.capableP = capableP;
	}
	public boolean isCapableL() {
		return capableL;
	}
	public void setCapableL(boolean capableL) {
		this.capableL = capableL;
	}
	
	
	

}
