package com.dk.bullrun1;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.util.Random;

public class bullrun1main extends Activity 
								implements 
								GestureDetector.OnGestureListener,
								ScaleGestureDetector.OnScaleGestureListener {

	public String player = "Player1";
	public int turnnumber = 1;
	public String aiplayer = "";
	
	public int centrestack = 90;
	public int sidestack = 50;

	public int menutype = 0;
	public int numareas;
	public int numunits;

	public areaView areaview;
	public ImageView menuiv;
	
	public int ADJARTSTRHIT = 30;
	public int ADJARTMRLHIT = 15;
	public int ADJINFSTRHIT = 8;
	public int ADJINFMRLHIT = 7;
	public int RANGEDARTSTRHIT = 60;
	public int RANGEDARTMRLHIT = 10;
	

	// border selected: 1 = move destination, 2 = artillery target
	public void touchedselected(int said,int sbid){
		switch (areaview.areas[said].border[sbid].selected) {
		case 1:
			int keepmv = -1;
			for (int i=0;i<numunits;i++){
				if (areaview.unit[i].selected == 1){
					areaview.unit[i].origaid = areaview.unit[i].aid;
					areaview.unit[i].origbid = areaview.unit[i].bid;
					areaview.unit[i].aid=said;
					areaview.unit[i].bid=sbid;
					areaview.unit[i].movmtleft = areaview.unit[i].movmtleft - areaview.areas[said].border[sbid].movecost;
					if (areaview.unit[i].movmtleft<0) areaview.unit[i].movmtleft=0;
				}
			}
			// Border 6 is the area centre. Moving into a centre with no enemy lets artillery fire
			// on it; with an enemy, the area moved from is fired on and adjacent enemies shoot
			// before combat.
			if (sbid==6){
				int afrom = areafrom();
				if (enemypresent (said,player)==0){
					firefromart(said);
				}
				else {
					// keepmv 0 makes the cleanup below clear every unit selection once fighting
					// has happened.
					keepmv=0;
					firefromart(afrom);
					adjacentcombatcheck(afrom);
					if (selectedunitscount()>0){
						combat(afrom,said);
					}
				}
			}
			else {
				// Disputing repeats while any unit stays selected and the enemy still holds the
				// far side of the border.
				while (selectedunitscount()>0 && enemypresentoppositeborder(said,sbid)>0){
					keepmv=0;
					disputeadjacent(said,sbid);
				}
			}
			cleanupselections(keepmv);
			recalcborderstr();
			break;
		case 2: 
			artfire(said);
			cleanupselections(0);
			recalcborderstr();
			break;
		default: break;}
	}
	
	public void touchedunit(int suid){
		cleanupselections(1);
		areaview.unit[suid].selected=1;
		// Rally is offered only to a unit below full morale that has not moved this turn.
		if (areaview.unit[suid].morale < areaview.unit[suid].maxmorale && areaview.unit[suid].movmtleft == areaview.unit[suid].movmt){
			menutype = 1;
		}
		if (menutype ==1){
			areaview.dkbitmap.changemenubitmap("Rally","Turn "+Integer.toString(turnnumber));
			menuiv.setImageBitmap(areaview.dkbitmap.menubitmap);
		}
		if (areaview.unit[suid].utype == "Artillery" && areaview.unit[suid].fired==0 && areaview.unit[suid].movmt==areaview.unit[suid].movmtleft) selectarttargets(suid);
		int i;
		for (i=0;i<6;i++){
			if (areaview.areas[areaview.unit[suid].aid].border[i].link != -1) {
				// Any border but the one the unit stands on, or the centre, costs 2 to leave: 2
				// movement is charged before the first step.
				if (areaview.unit[suid].bid!=i && areaview.unit[suid].bid != 6) moverecursecost(suid,areaview.unit[suid].aid,areaview.areas[areaview.unit[suid].aid].border[i].link,2);
				else moverecursecost(suid,areaview.unit[suid].aid,areaview.areas[areaview.unit[suid].aid].border[i].link,0);
			}
		}
		for (i=0;i<7;i++){
			// Artillery never gets border moves inside its own area, and other units get one only
			// where the stack stays under its limit.
			if (areaview.unit[suid].movmtleft > 0 && stackcheck(suid,areaview.unit[suid].aid,i)!=-1 && areaview.unit[suid].utype != "Artillery"){ 
				areaview.areas[areaview.unit[suid].aid].border[i].selected=1;
				areaview.areas[areaview.unit[suid].aid].border[i].movecost=1;
			}
		}
		// The unit's own border is never a destination; 99 marks it as unreachable.
		areaview.areas[areaview.unit[suid].aid].border[areaview.unit[suid].bid].selected = 0;
		areaview.areas[areaview.unit[suid].aid].border[areaview.unit[suid].bid].movecost = 99;
		areaview.invalidate();
	}
	
	public void moverecursecost(int suid,int afrom, int ato, int costsofar){
		int mvcost = areaview.movecost(afrom,ato,suid);
		// An area is reached only within movement left, only more cheaply than a path already
		// recorded (the 99 reset counts as unreached), and only if the centre stack fits or no
		// enemy is there.
		if (mvcost > -1 && mvcost + costsofar <= areaview.unit[suid].movmtleft && costsofar + mvcost < areaview.areas[ato].border[6].movecost &&
				(stackcheck(suid,ato,6)!=-1 || enemypresent (ato,player)==0)){
			areaview.areas[ato].border[6].movecost =costsofar+mvcost;
			areaview.areas[ato].border[6].selected=1;
			for (int i=0;i<6;i++){
				// Search goes on only while movement is left and never through an area holding an
				// enemy, so enemy areas can be entered but not crossed.
				if ((areaview.areas[ato].border[i].link != -1) && (costsofar+mvcost < areaview.unit[suid].movmtleft) && (areaview.areas[ato].border[i].link != afrom) && (enemypresent (ato,player)==0))
					moverecursecost(suid,ato,areaview.areas[ato].border[i].link,costsofar+mvcost);
			}
		}		
	}
	
	public void selectarttargets (int suid){
		areaview.initialiseview(suid,2);
		int i;
		for (i=0;i<6;i++){
			if (areaview.areas[areaview.unit[suid].aid].border[i].link != -1)
				artrecursecost (suid,areaview.unit[suid].aid,areaview.areas[areaview.unit[suid].aid].border[i].link,0,areaview.unit[suid].range);
		}		
	}
	
	public void artrecursecost (int suid,int afrom, int ato, int costsofar, int range){
		if (costsofar < range){
			costsofar ++;
			for (int i=0;i<numunits;i++){
				// The first active enemy unit in a visible area marks it as a target; i=numunits
				// ends the scan, and the range kept is the step count of the first path that
				// reached it.
				if (areaview.unit[i].aid == ato && areaview.unit[i].active == 1 && areaview.unit[i].owner != player && areaview.areas[ato].border[6].selected !=2 && areaview.areas[ato].border[6].artvisible == 1){
					areaview.areas[ato].border[6].selected=2;
					areaview.areas[ato].border[6].range = costsofar;
					i=numunits;
				}
			}
			for (int i=0;i<6;i++){
				if ((areaview.areas[ato].border[i].link != -1) && (costsofar < range) && (areaview.areas[ato].border[i].link != afrom))
					artrecursecost(suid,ato,areaview.areas[ato].border[i].link,costsofar,range);
			}
		}
	}
	
	public int borderfromto (int afrom, int ato){
		int returner = -1;
		for (int i=0;i<6;i++){
			// If several borders lead to the same area, the highest index wins; -1 means not
			// adjacent.
			if (areaview.areas[afrom].border[i].link == ato)returner=i;
		}
		return returner;
	}
	
	public int stackcheck (int suid, int ato,int bto){
		int returner=-1;
		int strtotal=areaview.unit[suid].str+strinhex(ato,bto);
		// Stack limits are strict: a border holds less than sidestack (50) strength and the centre
		// less than centrestack (90). A unit of 20 on a border already holding 30 gives 50 and is
		// refused.
		if (bto <6 && strtotal<sidestack) returner = 1;
		if (bto ==6 && strtotal<centrestack) returner = 1;
		return returner;
	}
	
	public int enemypresent(int said,String friendplayer){
		int returner = 0;
		for (int i=0;i < numunits;i++){
			if (areaview.unit[i].active==1 && areaview.unit[i].aid==said && areaview.unit[i].owner != friendplayer){returner++;}
		}
		return returner;
	}

	public int enemywithin2(int said,int saidfrom,String friendplayer){
		int returner = enemypresent(said,friendplayer);
		for (int j=0;j<6;j++){
			// The area entered from is left out, so enemies there are not counted twice.
			if (areaview.areas[said].border[j].link != -1 && areaview.areas[said].border[j].link != saidfrom) returner += enemypresent (areaview.areas[said].border[j].link,friendplayer);
		}
		return returner;
	}

	
	public int strinhex(int said,int sbid){
		int returner = 0;
		for (int i=0;i<numunits;i++){
			if (areaview.unit[i].active==1 && areaview.unit[i].aid == said && areaview.unit[i].bid == sbid){
				returner = returner + areaview.unit[i].str;
			}
		}
		return returner;
	}
	
	/**
	 * whattoclean 0 or 1 resets all borders; 0 or 2 also drops every unit selection and recounts
	 * victory points; -1 keeps units that still have movement and reselects the one with the least
	 * movement left.
	 */
	public void cleanupselections(int whattoclean){
		
		int stillmovers = -1;
		int maxmv = 999;
		if (whattoclean < 2){
			for (int i=0;i<numareas;i++){
				for (int j=0;j<7;j++){
					areaview.areas[i].border[j].selected = 0;
					areaview.areas[i].border[j].range = 99;
					areaview.areas[i].border[j].movecost=99;
					}
			}
		}

		if (whattoclean==0 || whattoclean ==2){
			areaview.dkbitmap.dead1=0;areaview.dkbitmap.dead2=0;
			for (int i=0;i<numunits;i++){
				areaview.unit[i].selected = 0;
				areaview.unit[i].strb4 = areaview.unit[i].str;
				areaview.unit[i].mrlb4 = areaview.unit[i].morale;
				if (areaview.unit[i].active == 1){ 
					areaview.areas[areaview.unit[i].aid].lastowner = areaview.unit[i].owner;
				}
				else {
					// Inactive units with no strength count as dead for their side; any owner
					// other than "Player1" counts for the second side.
					if (areaview.unit[i].str < 1) {if (areaview.unit[i].owner=="Player1") areaview.dkbitmap.dead1++; else areaview.dkbitmap.dead2++; } 
					}
			} 
			areaview.dkbitmap.vp1=0;areaview.dkbitmap.vp2=0;
			for (int i=0;i<areaview.objectives.length;i++){
				// Each objective scores for its last owner; one with any other last owner,
				// including none, goes to the second side.
				if (areaview.areas[areaview.objectives[i]].lastowner == "Player1") areaview.dkbitmap.vp1++; else areaview.dkbitmap.vp2++;
			}
			// Losses give the opponent one point at each of 10, 20, 30 and 40 dead, so 25 dead
			// give 2 points.
			if (areaview.dkbitmap.dead1>9)areaview.dkbitmap.vp2++;
			if (areaview.dkbitmap.dead1>19)areaview.dkbitmap.vp2++;
			if (areaview.dkbitmap.dead1>29)areaview.dkbitmap.vp2++;
			if (areaview.dkbitmap.dead1>39)areaview.dkbitmap.vp2++;
			if (areaview.dkbitmap.dead2>9)areaview.dkbitmap.vp1++;
			if (areaview.dkbitmap.dead2>19)areaview.dkbitmap.vp1++;
			if (areaview.dkbitmap.dead2>29)areaview.dkbitmap.vp1++;
			if (areaview.dkbitmap.dead2>39)areaview.dkbitmap.vp1++;
		}
		if (whattoclean==-1){
			areaview.dkbitmap.dead1=0;areaview.dkbitmap.dead2=0;
			for (int i=0;i<numunits;i++){
				if (areaview.unit[i].selected > 0 && areaview.unit[i].movmtleft > 0) { 
					if (areaview.unit[i].movmtleft < maxmv){
						stillmovers = i;
						maxmv =areaview.unit[i].movmtleft;
					}
				}
				else{
					areaview.unit[i].selected = 0;
				}
				areaview.unit[i].strb4 = areaview.unit[i].str;
				areaview.unit[i].mrlb4 = areaview.unit[i].morale;
				if (areaview.unit[i].str < 1) {if (areaview.unit[i].owner=="Player1") areaview.dkbitmap.dead1++; else areaview.dkbitmap.dead2++; } 
			} 
			areaview.dkbitmap.vp1=0;areaview.dkbitmap.vp2=0;
			for (int i=0;i<areaview.objectives.length;i++){
				if (areaview.areas[areaview.objectives[i]].lastowner == "Player1") areaview.dkbitmap.vp1++; else areaview.dkbitmap.vp2++;
			}
			if (areaview.dkbitmap.dead1>9)areaview.dkbitmap.vp2++;
			if (areaview.dkbitmap.dead1>19)areaview.dkbitmap.vp2++;
			if (areaview.dkbitmap.dead1>29)areaview.dkbitmap.vp2++;
			if (areaview.dkbitmap.dead1>39)areaview.dkbitmap.vp2++;
			if (areaview.dkbitmap.dead2>9)areaview.dkbitmap.vp1++;
			if (areaview.dkbitmap.dead2>19)areaview.dkbitmap.vp1++;
			if (areaview.dkbitmap.dead2>29)areaview.dkbitmap.vp1++;
			if (areaview.dkbitmap.dead2>39)areaview.dkbitmap.vp1++;

		}
		menutype = 0;
		areaview.dkbitmap.changemenubitmap("Menu","Turn "+Integer.toString(turnnumber));
		menuiv.setImageBitmap(areaview.dkbitmap.menubitmap);
		areaview.invalidate();
		// This comes last because touchedunit calls back here with 1, which clears the borders
		// again before new moves are marked.
		if (stillmovers >-1) touchedunit(stillmovers);
	}

	public void recalcborderstr(){
		for (int i=0;i<numareas;i++){
			for (int j=0;j<7;j++){
				areaview.areas[i].border[j].owner = "";
				areaview.areas[i].border[j].art=0;
				areaview.areas[i].border[j].cav=0;
				areaview.areas[i].border[j].inf=0;
				areaview.areas[i].border[j].uct=0;
			}
		}
		for (int i=0;i<numunits;i++){
			// Units with no strength are set inactive here before the counts, so they add nothing
			// to borders or ownership.
			if (areaview.unit[i].str < 1) areaview.unit[i].active =0;
			if (areaview.unit[i].active==1){
				areaview.areas[areaview.unit[i].aid].lastowner = areaview.unit[i].owner;
				areaview.areas[areaview.unit[i].aid].border[6].owner = areaview.unit[i].owner;
				areaview.areas[areaview.unit[i].aid].border[areaview.unit[i].bid].owner = areaview.unit[i].owner;
				if (areaview.unit[i].utype == "Infantry"){
					areaview.areas[areaview.unit[i].aid].border[areaview.unit[i].bid].inf +=areaview.unit[i].str;
					areaview.areas[areaview.unit[i].aid].border[areaview.unit[i].bid].uct++;
				}
				if (areaview.unit[i].utype == "Cavalry"){
					areaview.areas[areaview.unit[i].aid].border[areaview.unit[i].bid].cav +=areaview.unit[i].str;
					areaview.areas[areaview.unit[i].aid].border[areaview.unit[i].bid].uct++;
				}
				if (areaview.unit[i].utype == "Artillery"){
					areaview.areas[areaview.unit[i].aid].border[areaview.unit[i].bid].art +=areaview.unit[i].str;
					areaview.areas[areaview.unit[i].aid].border[areaview.unit[i].bid].uct++;
				}
			}	
		}
		for (int i=0;i<areaview.stratmap.length;i++){
			if (areaview.areas[areaview.stratmap[i].aid].border[6].owner != "")areaview.stratmap[i].owner = areaview.areas[areaview.stratmap[i].aid].border[6].owner;
		}
		// When the AI is to move, the view is drawn for the other side.
		if (player==aiplayer){
			if (aiplayer=="Player1") areaview.allview("Player2");
			else areaview.allview("Player1");
		} else areaview.allview(player);
		areaview.invalidate();
	}

	public void artfire (int aid){
		int strhits = 0;
		int moralehits=0;
		int artbonus = areaview.combatbonus(0,aid,"attacker","artillery");
		for (int i=0;i<numunits;i++){
			if (areaview.unit[i].selected ==1){
				// Each strength point of a selected unit rolls once for a strength hit and once
				// for a morale hit.
				for (int j=0;j<areaview.unit[i].str;j++){
					Random r = new Random();
					int randar = r.nextInt(100);
					// Hit chance falls with range by integer division: with RANGEDARTSTRHIT 60 at
					// range 2 it is 30 plus the bonus, at range 7 it is 8 plus the bonus. Range
					// must be at least 1 or this divides by zero.
					if (randar < (RANGEDARTSTRHIT/areaview.areas[aid].border[6].range)+artbonus) strhits++;
					randar = r.nextInt(100);
					// Morale chance gets no bonus: 10 at range 1, 5 at range 2, 0 from range 11
					// on.
					if (randar < (RANGEDARTMRLHIT/areaview.areas[aid].border[6].range))moralehits++;
				}
				areaview.unit[i].fired = 1;
				areaview.unit[i].movmtleft=0;
			}
		}
		areaview.newtext("Artillery fire: "+Integer.toString(strhits)+" str hits, "+Integer.toString(moralehits)+" morale hits",1);
		takehits(aid,-1,strhits,"str",player,1);
		takehits(aid,-1,moralehits,"morale",player,1);
		recalcborderstr();
	}

	public void adjacentcombatcheck (int ato){
		for (int i=0;i<6;i++){
			// Only enemies standing on the border that faces this area return fire.
			if (areaview.areas[ato].border[i].link != -1 && enemypresenthexside(areaview.areas[ato].border[i].link,hexsideid(areaview.areas[ato].border[i].link,ato))>0)
				adjfiring(areaview.areas[ato].border[i].link,hexsideid(areaview.areas[ato].border[i].link,ato));
		}
	}

	public int hexsideid (int hfrom, int hto){
		int returner = -1;
		for (int i=0;i<6;i++){
			if (areaview.areas[hfrom].border[i].link == hto)returner=i;
		}
		return returner;
	}

	public int enemypresenthexside(int aid,int bid){
		int returner = 0;
		for (int i=0;i < numunits;i++){
			if (areaview.unit[i].owner != player && areaview.unit[i].active == 1 && areaview.unit[i].aid==aid && areaview.unit[i].bid == bid) returner = 1;
		}
		return returner;
	}
	public void adjfiring (int fireaid,int firebid){
		int strhits = 0;
		int moralehits=0;
		int chancestr;
		int chancemrl;
		int firinghappened=0;
		// The artillery bonus uses the area being fired on, the far side of the firing border.
		int artbonus = areaview.combatbonus(0,areaview.areas[fireaid].border[firebid].link,"attacker","artillery");
		for (int i=0;i<numunits;i++){
			if (areaview.unit[i].active==1 && areaview.unit[i].owner != player && areaview.unit[i].aid==fireaid && areaview.unit[i].bid == firebid){
				firinghappened=1;
				areaview.unit[i].fired = 1;
				if (areaview.unit[i].utype=="Artillery"){
					chancestr=ADJARTSTRHIT+artbonus;
					chancemrl=ADJARTMRLHIT;
				}
				else {
					chancestr=ADJINFSTRHIT;
					chancemrl=ADJINFMRLHIT;
				}
				for (int k=0;k<areaview.unit[i].str;k++){
					Random r = new Random();
					int randar = r.nextInt(100);
					if (randar < chancestr) strhits++;
					randar = r.nextInt(100);
					if (randar < chancemrl)moralehits++;
					
				}
			}
		}
		if (firinghappened==1){
			areaview.newtext("Adjacent firing: "+Integer.toString(strhits)+" str hits, "+Integer.toString(moralehits)+" morale hits",0);
			// Hits go to the side that is moving, the one being fired on.
			if (player=="Player1"){
				takehits(areaview.areas[fireaid].border[firebid].link,-1,strhits,"str","Player2",1);
				takehits(areaview.areas[fireaid].border[firebid].link,-1,moralehits,"morale","Player2",1);
			}
			else {
				takehits(areaview.areas[fireaid].border[firebid].link,-1,strhits,"str","Player1",1);
				takehits(areaview.areas[fireaid].border[firebid].link,-1,moralehits,"morale","Player1",1);
			}
		}
	}

	public void checkdead (int uid){
		if (areaview.unit[uid].str < 1 && areaview.unit[uid].active ==1){ 
			areaview.unit[uid].str=0;
			areaview.unit[uid].active=0;
			areaview.unit[uid].selected=0;
			areaview.newtext(areaview.unit[uid].uname+" eliminated",1);
			if (areaview.unit[uid].owner =="Player1") areaview.dkbitmap.dead1++;else areaview.dkbitmap.dead2++;
		} 
	}
	
	public void checkmorale(int uid){
		// Below 5 morale a unit stops moving, below 3 it falls back to the centre and loses
		// selection, and at 0 it loses a strength point each time, which can eliminate it.
		if (areaview.unit[uid].morale < 5 )areaview.unit[uid].movmtleft = 0;
		if (areaview.unit[uid].morale < 3 ){
			areaview.unit[uid].selected =0;
			areaview.unit[uid].bid = 6;
		}
		if (areaview.unit[uid].morale < 1){ 
			areaview.unit[uid].morale=0;
			areaview.unit[uid].str=areaview.unit[uid].str-1;
			checkdead(uid);
		}
		areaview.unit[uid].moralecode();
	}


}
