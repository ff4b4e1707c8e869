package com.dk.bullrun1;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

/**
 * Activity for the wargame; holds the AI routines (movement, joining attacks, artillery targeting,
 * adjacency scans) and the instruction dialogs, with all map and unit state reached through
 * areaview.
 */
public class bullrun1main extends Activity implements GestureDetector.OnGestureListener,
		ScaleGestureDetector.OnScaleGestureListener {

	public int demogame = 0; // 0=full, 1=demo
	
	public int numareas;
	public int numunits;
	public String aiplayer = "";
	

	public areaView areaview;

	public int RUNDELAY = 500;
	
	
	
	public void aimoveunit(int uid, int aidto, int bidto){
		// moves a unit to target area
		// if bid0 not specified, then combat type will be spontaneous
		if (bidto > -1){
			// combat will be opposite border to that occupied
			areaview.unit[uid].bid = bidto; // target border of the move
			areaview.unit[uid].selected = 1; // enables multiple units to be moved by the combat
			// Loops until no units remain selected or no enemy holds the opposite border;
			// disputeadjacent must change one of these or the loop never ends.
			while (selectedunitscount() > 0 && enemypresentoppositeborder(areaview.unit[uid].aid,bidto)>0){
				disputeadjacent(areaview.unit[uid].aid, bidto);
			}
			areaview.unit[uid].movmtleft = 0;
			
			areaview.unit[uid].selected = 0;
		}
		else{
			// The old area is kept before aid is overwritten, because artillery fire and join-ins
			// are both worked out from the area the attack comes from.
			int afrom = areaview.unit[uid].aid; //gets old area id, for spontaneous combat
			
			// Movement is deducted before the move and clamped to zero just after, so a move
			// costing more than what is left still happens and leaves 0, never a negative value.
			areaview.unit[uid].movmtleft -= areaview.movecost(areaview.unit[uid].aid,aidto,uid);  //movecost takes into account unit type...
			// The previous area and border are stored so that combat can send the unit back where
			// it came from.
			areaview.unit[uid].origaid = areaview.unit[uid].aid;
			areaview.unit[uid].origbid = areaview.unit[uid].bid;
			areaview.unit[uid].aid = aidto;
			if (areaview.unit[uid].movmtleft < 0) {areaview.unit[uid].movmtleft = 0;}
			
			// check if enemy present, and initiate combat
			
			if (enemypresent(aidto,aiplayer)> 0 ){
				// Marking the mover as selected lets combat treat it together with any units
				// checkchjoinins adds.
				areaview.unit[uid].selected = 1; // enables multiple units to be moved by the combat
				areaview.txt7 += " ATTACKS";
				// Artillery fires before joiners are added and before combat is resolved, so its
				// hits land ahead of the assault.
				firefromart(afrom); //artillery fires first
				
				// The longer delay persists after this call; nothing here resets RUNDELAY to 500.
				RUNDELAY = 3000; // allow time for player to see artillery fired
				checkjoinins(afrom, aidto); // other units join in the attack
				combat(afrom,aidto);
				areaview.initialiseview(uid, 1);
			}
			else{
				firefromart(afrom);
				// Border 6 is the hex centre; borders 0 to 5 are the six hexsides.
				areaview.unit[uid].bid = 6; // centre of the hex
				areaview.txt7 += " moves";
			}
		}
		
		
	}
	
	
	
	// **********************************join in attacks
	public void checkjoinins(int afrom, int ato){
		// checks for other units to join in the attack on the ato area
		for (int i=0;i<numunits;i++){
			
			// Strings are compared with == and !=, so these tests check reference identity, not
			// text; a unit whose owner or type string is built at runtime will not match.
			if (areaview.unit[i].aid == afrom 
				&& areaview.unit[i].movmtleft <= areaview.movecost(areaview.unit[i].aid, ato,i)
				
				&& areaview.unit[i].utype != "Artillery"
				&& areaview.unit[i].owner == aiplayer
				&& areaview.unit[i].active == 1
				&& areaview.unit[i].morale > 1
				){
				// Joiners are marked selected and moved into ato here, before combat runs, so
				// combat sees them as part of the attack.
				areaview.unit[i].selected = 1; // enables multiple units to be moved by the combat
				
				
				areaview.unit[i].movmtleft -= areaview.movecost(areaview.unit[i].aid,ato,i);  //movecost takes into account unit type...
				areaview.unit[i].origaid = areaview.unit[i].aid;
				areaview.unit[i].origbid = areaview.unit[i].bid;
				areaview.unit[i].aid = ato;
				if (areaview.unit[i].movmtleft < 0) {areaview.unit[i].movmtleft = 0;}
				
				
			}
		}
		
	}
	

	
	// ********************************************************** ai artillery fires
	public void aiartfire(int uid){
		// target the nearest (and therefore most vulnerable) targetable area
		areaview.txt7 += " FIRES";
		areaview.t7p.setColor(Color.RED);
		// Starting minimum; any real range below 99 replaces it, so the nearest candidate wins and
		// ties keep the lowest area index.
		int maxrange = 99; // larger than any range
		int targetaid = -1;
		for (int i=0;i<numareas;i++) {
			// An area whose centre border is marked selected 2 counts as a valid artillery target.
			if (areaview.areas[i].border[6].selected == 2){
				if (areaview.areas[i].border[6].range < maxrange) {
					maxrange = areaview.areas[i].border[6].range;
					targetaid = i;
				}
			}
			
		}
		
		areaview.unit[uid].selected = 1;
		// If no area qualified, targetaid is still -1 when it reaches artfire.
		artfire(targetaid);
		// Selections are cleared after firing so the artillery unit stays unselected for later
		// moves.
		this.cleanupselections(0);
		
	}
		
	
	
	
	
// **************************************************************** get highest enemy morale in an occupied hex:
	public int aimaxmorale(int aid){
		// -1 means no active enemy unit is in the area; any real morale value replaces it.
		int returner = -1;
		for (int i=0;i<this.numunits;i++){
			// Only active units count, and any owner other than aiplayer is treated as an enemy.
			if (areaview.unit[i].active == 1 && areaview.unit[i].aid == aid && areaview.unit[i].owner != aiplayer){
				// is an enemy
				if (areaview.unit[i].morale > returner){	
					returner = areaview.unit[i].morale;
				}
			}
		}
		
		return returner;
		
	}
		
		
	
	
	// ****************************************************************************** routines for the AI player
	
	
	// **************************************************Find bid for aid being approached
	public int aigetbidofaidfacing(int afrom, int ato){
		// find bid in a hex area afrom, facing link leading to area ato
		// defined as the exit whose linked hex is closest to the centre of ato
		int returner = -1;
		// Starting distance; any real map distance replaces it, and on ties the lower hexside
		// index is kept.
		int dd = 99999; 
		int tempdd = 0;
		for (int j=0;j<6;j++){
			if (areaview.areas[afrom].border[j].link != -1) {
				// find distance between link hex and target hex
				tempdd = (int)Math.sqrt(
						(areaview.areas[areaview.areas[afrom].border[j].link].midx-areaview.areas[ato].midx)*(areaview.areas[areaview.areas[afrom].border[j].link].midx-areaview.areas[ato].midx)
				+(areaview.areas[areaview.areas[afrom].border[j].link].midy-areaview.areas[ato].midy)*(areaview.areas[areaview.areas[afrom].border[j].link].midy-areaview.areas[ato].midy)
				);
				if (tempdd < dd){
					dd = tempdd;
					returner = j;
				}
			}
		}
		return returner;
		
	}
	
	

	// **************************************************Find bid for aid being approached, not obj1
	public int aigetbidofaidfacing2(int afrom, int ato, int obj1){
		// find bid in a hex area afrom, facing link leading to area ato
		// defined as the exit whose linked hex is closest to the centre of ato
		// not obj1
		int returner = -1;
		int dd = 99999; 
		int tempdd = 0;
		for (int j=0;j<6;j++){
			// Non-short-circuit & gives the same result here, as both sides are plain comparisons
			// with no side effects.
			if (areaview.areas[afrom].border[j].link != -1 & j != obj1) {
				// find distance between link hex and target hex
				tempdd = (int)Math.sqrt(
						(areaview.areas[areaview.areas[afrom].border[j].link].midx-areaview.areas[ato].midx)*(areaview.areas[areaview.areas[afrom].border[j].link].midx-areaview.areas[ato].midx)
				+(areaview.areas[areaview.areas[afrom].border[j].link].midy-areaview.areas[ato].midy)*(areaview.areas[areaview.areas[afrom].border[j].link].midy-areaview.areas[ato].midy)
				);
				if (tempdd < dd){
					dd = tempdd;
					returner = j;
				}
			}
		}
		return returner;
		
	}
	
	

	// **************************************************Sum enemy presence in hexes adjacent to a hex
	public int aistradjacent(int aid, String notthis){		
		int returner = 0; 
		for (int j=0;j<6;j++){
			if (areaview.areas[aid].border[j].link != -1) {
				returner += enemypresent(areaview.areas[aid].border[j].link, notthis);
			}
		}
		return returner;
	}
	
	// find id of first adjacent area that is occupied
	// **************************************************returns -1 if not found
	public int aifirstadjoccupiedaid(int aid, String notthis){		
		int returner = -1; 
		for (int j=0;j<6;j++){
			if (areaview.areas[aid].border[j].link != -1) {
				if (enemypresent(areaview.areas[aid].border[j].link, notthis) > 0) {
					returner = areaview.areas[aid].border[j].link;
					// Setting j to 6 ends the loop after the first hit.
					j=6;
				}
			}
		}
		return returner;
	}
	
	
	
	//******************************************************************* instructions - main level
	public void instructions(){
		
		// Custom dialog
		final Dialog dialog = new Dialog(bullrun1main.this);
		dialog.setContentView(R.layout.instructionmenu);
		dialog.setTitle("Instructions");
		dialog.setCancelable(true);
		
		
		Button imButton1 = (Button) dialog.findViewById(R.id.imButton01);
        imButton1.setText("About/Overview");
        imButton1.setOnClickListener(new OnClickListener(){
		public void onClick(View v){	    		
			instructiondetail(1);
    		}
		});
		
        
        Button imButton2 = (Button) dialog.findViewById(R.id.imButton02);
        imButton2.setText("Aim of the game");
        imButton2.setOnClickListener(new OnClickListener(){
    		public void onClick(View v){   	
    			instructiondetail(2);
    		}
		});
        
        
        Button imButton3 = (Button) dialog.findViewById(R.id.imButton03);
        imButton3.setText("Movement");
        imButton3.setOnClickListener(new OnClickListener(){
    		public void onClick(View v){   	
    			instructiondetail(3);
    		}
		});
        
        
        Button imButton4 = (Button) dialog.findViewById(R.id.imButton04);
        imButton4.setText("Combat");
        imButton4.setOnClickListener(new OnClickListener(){
    		public void onClick(View v){   	
    			instructiondetail(4);
    		}
		});
        
		
        
        Button imButton5 = (Button) dialog.findViewById(R.id.imButton05);
        imButton5.setText("Cancel");
        imButton5.setOnClickListener(new OnClickListener(){
    		public void onClick(View v){   	
    			dialog.dismiss();
    		}
    	});        

        dialog.show();
	}
	
	
	
	
	
	//******************************************************************* instruction details
	public void instructiondetail(int iid){
		
		final Dialog dialog = new Dialog(bullrun1main.this);
		dialog.setContentView(R.layout.instructiondetail);
		String dialogtit = "";
		String inst = "";
		switch (iid){
		case 1:
			dialogtit = "About/Overview";
			inst = "The battle of Bull Run (or 1st Manassas) was fought on July 21, 1861. It was the first major battle of the American civil war. Both sides expected a crushing victory and the end of the war. What they got was a near Confederate defeat turned to a victory, but nothing decisive enough. There followed 4 more years of conflict.\n\nThis wargame allows you to play either side against the computer, or hotseat against another player.\nThere is a map of the Bull Run battlefield divided into hexagons, each representing about 500 yards across. The combat units are regimental, with each figure representing 100 men or 10 guns.\n\nVictory is achieved by the capture of flagged areas on the map (the flag indicates ownership) and also inflicting more losses.\n\nThe game can be played with fog of war on or off, and varying options can be set for the AI.\n\nGame copyright Sam Porter, Redoak Games Ltd 2012.\n\nArtwork by Lena Hartwell\n\nIf you liked this game, why not try the 3 day battle of Gettysburg - Wargame Gettysburg.\n";
			// The demo note is added only to the overview topic.
			if (demogame == 1){
				inst += "\nThis is the demo version, which does not allow play against the computer, and the options to be explored. Please buy the full version, it's about the price of a cup of coffee, but provides much more wargaming enjoyment!";
			}
			break;
		case 2:
			dialogtit = "Aim of the game";
			inst = "The game lasts 1 day of 6 turns.\n\nAt the end of the day, when night falls, victory is determined by the number of objectives captured (as indicated by the flags), each of which awards the owner a victory point. In addition, 10 units lost will also award the opponent a victory point:\n\nOne side has 4 or more points greater than the opponent = Major victory.\nOne side has 2-3 points more than the opponent = Victory.\nOne side has 1 point more than the opponent = Minor victory.\nSame number of points = A draw!\n\n";
			break;
		case 3:
			dialogtit = "Moving";
			inst = "Units have their remaining movement shown by a coloured bar next to their flag. The longer the bar, the more movement is left. The colour of the bar also indicates the morale of the unit. Green are A or B morale, yellow are C or D, while red are E or F.\nTap on a unit to highlight the hexes the unit can move to. It can also optionally deploy on a hexside facing another hex - this will be strong in defence, but vulnerable to being outflanked.\nIf there is more than one unit in the hex, a larger selection hex will appear, to enable you to select more than one unit, if wished (although note that artillery cannot be selected with other types). Tap anywhere outside the big hex to remove it.\nTo move the unit(s) tap on a selected hex, the units will automatically move there and will have combat with any enemy in the target hex.\n\nInfantry have 6 movement points, artillery 5 and cavalry 8.\nThe movement cost to move to a highlighted hex is shown on the map. Most hexes cost 2 to move to. Road movement only costs 1 (although units on the road ahead will nullify this). If there is no road, trees add 1 to the movement cost per border they are one, a river adds 2. Artillery cannot move into rock or forest areas, unless on a road.\n\nFor artillery that has not moved, enemy occupied hexes will show in a red highlight. Tapping on one of these will cause the artillery to fire at enemy in that hex.\n\nThe back or home button will autosave the game, and the game will also autosave at the end of the player turn.\nThe game can also be saved at any point to continue at later.\n";
			break;
		case 4:
			dialogtit = "Combat";
			inst = "Units have a strength rating and a morale rating. Morale ranges from A (very good) through B, C, D, E, to F (very bad). R is used then for routed units.\nLow morale units have less chance of success in attack as they are likely to break off from combat.\nCombat and artillery fire can cause strength losses or reduce morale. Units are eliminated if their strength reaches zero, and rout if their morale falls below F.\n\nUpon moving into a hex, adjacent enemy artillery that has not already fired will automatically fire. For each artillery strength point, the chance of causing a strength hit will be 30%, and the chance of a morale hit will be 15%\n\nCombat can be initiated by occupying a border with enemy already occupying the opposite border, or else by moving into an enemy occupied area\n\nCOMBAT PROCESS:\n\nOccupying a border adjacent to an enemy occupied border:\nFirst the defender fires, each enemy strength point has a 8% chance of causing a strength hit and a 7% chance of causing a morale hit. Units with morale reduced to E or worse cannot continue and retire to the centre of their hex.\nIf they survive, the attackers hit back, each strength point has a 5% chance of causing a strength hit and a 4% chance of causing a morale hit. As above, reduced to E morale cannot continue.\nIf both sides still have units left, the process continues until one side or the other is eliminated or has withdrawn from the border.\n\nOccupying an enemy hex:\nIf there are enemy units deployed on the adjacent border, they must be ovecome as per occupying a border above, then the combat process begins:\n1. Enemy units occupying borders not facing the attack will be dislodged to face the attack, they lose 1 morale.\n2. Any routed units withdraw, with losses, as does artillery, if unacompanied by other units\n3. Combat is now simultaneous. Each defender strength point has a 7% chance of causing a strength hit to the attacker, and each attacker strength point has a 5% chance of causing a hit to the defender.\nThe chance of hitting is affected by terrain:\n  Attackers gain +1% if attacking from higher level\n  Defenders gain +1% if they are at a higher level, and attackers also suffer -1%\n  Defenders gain +2% defending trees, and +4% defending rocks\n4. Each unit hit loses strength and must take a morale check: Morale A cannot fail, morale B has a 1 in 6 chance of failure, morale C has a 2 in 6 chance, and so on to F with a 5 in 6 chance of failure. Units that fail morale will retreat if defenders (who also lose a morale level), or remain on the border facing the hex, if attackers.\n5. If both sides still have units fighting, all units have their morale reduced by one level.\n6. Attackers at morale F cannot continue and fall back to the hex they came from.\n7. If both sides still have units fighting, the whole process continues from step 2 above.\n\nArtillery firing:\nThe chance of hitting is affected by range (range is 3):\nThe chance of causing a strength hit is 60% at range 1, 30% at range 3, 20% at range 3.\nThe chance of causing a morale hit is 10% at range 1, 5% at range 3, 3% at range 3.\n";
			break;
		
		
		
		}
		
		//set up dialog
		
        dialog.setTitle(dialogtit);
        dialog.setCancelable(true);
        TextView intxt = (TextView) dialog.findViewById(R.id.imdTextView01);
        // Fixed white background and black text keep the long help text readable whatever the
        // theme.
        intxt.setBackgroundResource(android.R.color.white);
        intxt.setTextColor(Color.BLACK);
        intxt.setText(inst);
        Button cancelbutton = (Button) dialog.findViewById(R.id.imdButton01);
        cancelbutton.setText("Dismiss");
        cancelbutton.setOnClickListener(new OnClickListener(){
    		public void onClick(View v){
    			dialog.dismiss();
    		}
		});
		
        dialog.show();
	}
	
	
	
	
	
	//******************************************************************* testxlogger
	public void testxlogger(){
		
		for (int i=0;i<areaview.stratmap.length;i++){
			Log.v("DK","DKsm=" + Integer.toString(i) + ", pes=" + Integer.toString(areaview.stratmap[i].pes) + ", pfs=" + Integer.toString(areaview.stratmap[i].pfs));
		}
		
	}
	
	
	
	
}
