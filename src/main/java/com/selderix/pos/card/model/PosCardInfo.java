/*
 * Plain holder for an sPan string and three track strings, each null until its setter is called.
 */
package com.selderix.pos.card.model;

public class PosCardInfo {

	private String sPan = null;
	private String sTrack1 = null;
	private String sTrack2 = null;
	private String sTrack3 = null;

	public String getsPan() {
		return sPan;
	}

	public void setsPan(String sPan) {
		this.sPan = sPan;
	}

	public String getsTrack1() {
		return sTrack1;
	}

	public void setsTrack1(String sTrack1) {
		this.sTrack1 = sTrack1;
	}

	public String getsTrack2() {
		return sTrack2;
	}

	public void setsTrack2(String sTrack2) {
		this.sTrack2 = sTrack2;
	}

	public String getsTrack3() {
		return sTrack3;
	}

	public void setsTrack3(String sTrack3) {
		this.sTrack3 = sTrack3;
	}

}
