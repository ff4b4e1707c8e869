/*
 * Keeps one unit's state: strength and morale with their starting maxima, movement points,
 * position as area and border ids, and a bitmap. setupunit fills roster values and derives
 * movement and owner from type and nation; moralecode turns current morale into a letter, so it
 * must be rerun after morale changes to keep moralecd current.
 */
package com.dk.bullrun1;

import android.graphics.Bitmap;

public class units {
    protected String uname;
    protected String corps;
    protected String corpsid;
    protected String division;
    protected String owner;
    protected int str;
    protected int maxstr;
    protected int morale;
    protected int maxmorale;
    protected String moralecd;
    protected String utype;
    protected String usubtype;
    protected int movmt;
    protected int movmtleft;
    protected int turnarrives;
    protected String nation;
    protected int aid=-1;
    protected int bid=6;
    protected int origaid=-1;
    protected int origbid=6;
    protected int formation=0;
    protected int selected=0;
    protected int beenselected=0;
    protected float bx;
    protected float by;
    protected Bitmap ubitmap;
    protected int visible=0;
    protected int supply=1;
    protected int active=0;
    protected float mp=2;
    protected int alwaysvisible=0;
    protected int stratid=0;
    protected int obj=-1;
    protected int fired=0;
    protected int range=3;
    protected int ai=0;
    protected int strb4=0;
    protected int mrlb4=0;
    protected int intrastr=0;

	/**
	 * Sets str and maxstr, and morale and maxmorale, to the same input, so a new unit starts at
	 * full strength and morale; other fields keep their defaults.
	 */
	public void setupunit(String brigadee, int strr, String divisionn,
			String corpss, String corpsidd, int moralee, String utypee, String nationn, int aidd, int turnarrivess) {
		str=strr;
		this.maxstr=strr;
		utype=utypee;
		movmt=6;
		// Cavalry gets 8 movement and artillery 5; the type is compared by text.
		if("Cavalry".equals(this.utype)){
			movmt=8;
			
		}
		if("Artillery".equals(this.utype)){
			movmt=5;
			
		}
		// Movement left starts full, e.g. 8 for Cavalry.
		movmtleft=movmt;
		uname=brigadee;
		nation=nationn;
		// Any nation other than "Union", including null, is assigned to Player1.
		if ("Union".equals(this.nation)){
			this.owner="Player2";
		}else{
			this.owner="Player1";
		}
		this.division=divisionn;
		this.corps=corpss;
		this.corpsid=corpsidd;
		this.morale=moralee;
		this.maxmorale=moralee;
		this.aid=aidd;
		this.turnarrives=turnarrivess;
		
		
	}

	public void moralecode() {
		// Negative morale is clamped to 0, which then falls to the default case.
		if(morale<1){morale=0;}
		switch (morale){
		case 1 : moralecd="F"; break;
		case 2 : moralecd="E"; break;
		case 3 : moralecd="D"; break;
		case 4 : moralecd="C"; break;
		case 5 : moralecd="B"; break;
		case 6 : moralecd="A"; break;
		// Morale 0 and anything above 6 give R; e.g. 7 yields R, 4 yields C.
		default : moralecd="R";  break;
		}
		
	}


}
