package com.dk.bullrun1;

import android.app.Activity;
import android.app.Dialog;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class bullrun1main extends Activity implements
		GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {

	public int numareas;

	public int numunits;
	public int demogame = 0;

	public String player = "Player1";
	public int turnnumber = 1;
	public String aiplayer = "";

	public String infotext = "";
	public areaView areaview;
	public int aistart = 0;
	public int rchecker = 0;
	public int RUNDELAY = 500;


	public void menuchoice() {
		// game menu - end turn, instructions, load/save and quit.

        String thetitle = "WARGAME: BULL RUN - Menu";
        final Dialog ngdialog = new Dialog(bullrun1main.this);
        ngdialog.setContentView(R.layout.gameoptsxml);
        ngdialog.setTitle(thetitle);
        ngdialog.setCancelable(true);
        TextView ngtext = (TextView) ngdialog.findViewById(R.id.TextView01);
        ngtext.setBackgroundResource(android.R.color.white);
        ngtext.setTextColor(0xFF000000);
        ngtext.setText("Select:\n");

        
        Button aboutbutton = (Button) ngdialog.findViewById(R.id.ngButton01);
        aboutbutton.setText("End Turn");
        aboutbutton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            ngdialog.dismiss();
            endturn();
            }
        });

        Button optbutton = (Button) ngdialog.findViewById(R.id.ngButton02);
        optbutton.setText("Instructions");
        optbutton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            ngdialog.dismiss();
            instructions();
            }
        });
             
        Button optbutton2 = (Button) ngdialog.findViewById(R.id.ngButton03);
        optbutton2.setText("Load/Save game");
        optbutton2.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            ngdialog.dismiss();
            loadsave();
            }
        });
             

        Button goptbutton = (Button) ngdialog.findViewById(R.id.ngButton04);
        goptbutton.setText("Dismiss");
        goptbutton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            ngdialog.dismiss();
            }
        });

        Button button05 = (Button) ngdialog.findViewById(R.id.ngButton05);
        button05.setText("Quit game");
        button05.setOnClickListener(new View.OnClickListener() {
       	  public void onClick(View v) {
					checkfinish();
   	    	}
     	});
	
    
        
        
        
     
    ngdialog.show();   
	}

	public void checkfinish() {
		String thetitle = "WARGAME: BULL RUN - Confirm";
        final Dialog ngdialog = new Dialog(bullrun1main.this);
        ngdialog.setContentView(R.layout.gameoptsxml);
        ngdialog.setTitle(thetitle);
        ngdialog.setCancelable(true);
        TextView ngtext = (TextView) ngdialog.findViewById(R.id.TextView01);
        ngtext.setBackgroundResource(android.R.color.white);
        ngtext.setTextColor(0xFFFF0000);
        ngtext.setText("Do you wish to exit the game:\n");

        
        Button aboutbutton = (Button) ngdialog.findViewById(R.id.ngButton01);
        aboutbutton.setText("Yes - Finish");
        aboutbutton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
        	  finish();
            }
        });

        Button optbutton = (Button) ngdialog.findViewById(R.id.ngButton02);
        optbutton.setText("No - Cancel");
        optbutton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            ngdialog.dismiss();
            }
        });
             
        Button optbutton2 = (Button) ngdialog.findViewById(R.id.ngButton03);
        optbutton2.setVisibility(View.GONE);
             

        Button goptbutton = (Button) ngdialog.findViewById(R.id.ngButton04);
        goptbutton.setVisibility(View.GONE);

        Button button05 = (Button) ngdialog.findViewById(R.id.ngButton05);
        button05.setVisibility(View.GONE);
	
    
        
        
        
     
    ngdialog.show();   
	}


	
	public void loadsave() {
		String thetitle = "WARGAME: BULL RUN - Load/Save";
        final Dialog ngdialog = new Dialog(bullrun1main.this);
        ngdialog.setContentView(R.layout.gameoptsxml);
        ngdialog.setTitle(thetitle);
        ngdialog.setCancelable(true);
        TextView ngtext = (TextView) ngdialog.findViewById(R.id.TextView01);
        ngtext.setBackgroundResource(android.R.color.white);
        ngtext.setTextColor(0xFF000000);
        ngtext.setText("Select:\n");

        
        Button aboutbutton = (Button) ngdialog.findViewById(R.id.ngButton01);
        aboutbutton.setText("Save game");
        aboutbutton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            ngdialog.dismiss();
    		savegame();
            }
        });

        Button optbutton = (Button) ngdialog.findViewById(R.id.ngButton02);
        optbutton.setText("Load game");
        optbutton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            // Loading is blocked in the demo. Any exception from loadgame is reported as "No saved
            // game" and the dialog stays open.
            if (demogame==1) {
    			Toast t = Toast.makeText(bullrun1main.this, "Not available in demo", Toast.LENGTH_SHORT);
    			t.show();
            } else {	
    			try {
    				loadgame();
    	            ngdialog.dismiss();
    			} catch (Exception e){
    				Toast t = Toast.makeText(bullrun1main.this, "No saved game", Toast.LENGTH_SHORT);
    				t.show();
    			}
            }
            }
        });
             
        Button optbutton2 = (Button) ngdialog.findViewById(R.id.ngButton03);
        optbutton2.setText("Load autosave game");
        optbutton2.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            if (demogame==1) {
    			Toast t = Toast.makeText(bullrun1main.this, "Not available in demo", Toast.LENGTH_SHORT);
    			t.show();
            } else {	
    			try {
    				undoloadgame();
    	            ngdialog.dismiss();
    			} catch (Exception e){
    				Toast t = Toast.makeText(bullrun1main.this, "No autosaved game", Toast.LENGTH_SHORT);
    				t.show();
    			}
            }
            }
        });
             

        Button goptbutton = (Button) ngdialog.findViewById(R.id.ngButton04);
        goptbutton.setText("Dismiss");
        goptbutton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            ngdialog.dismiss();
            }
        });
	
        Button button05 = (Button) ngdialog.findViewById(R.id.ngButton05);
        // aiplayer "" means a two-human game, so the game options entry is hidden.
        if (aiplayer=="") {
            button05.setVisibility(View.GONE);
            
        } else {
        	
        	button05.setText("Game options");
        	button05.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
        			ngdialog.dismiss();
        			gameoptions();
        		}
        	});
        }
        
     
    ngdialog.show();   
	}

	
	public void endturn() {
		int i;
		// The autosave is written before the turn passes, so "Load autosave game" restores the
		// position as it was when the ending player pressed End Turn.
		undosavegame();
		// Players are compared with == against string literals. That only works while every value
		// assigned to player and aiplayer is one of these same literals.
		if (player == "Player1") {
			player = "Player2";
		} else {
			player = "Player1";
			turnnumber++;
		}
		// Turns 7, 14 and 21 are night turns. Victory is checked only on the first call into a
		// night turn, because NIGHT is still 0 from the day turn before it.
		if (turnnumber == 7 || turnnumber == 14 || turnnumber == 21) {
			if (areaview.NIGHT == 0) { 
				victorycheck();
			}
			areaview.NIGHT=1;
		} else {
			areaview.NIGHT=0;
		}
		areaview.newtext("",0);
		areaview.newtext(player + " - " + "Turn " + Integer.toString(turnnumber),0);
		for (i = 0; i < numunits; i++) {
			if (areaview.unit[i].owner == player) {
				if (areaview.unit[i].active == 1) {
					areaview.unit[i].movmtleft = areaview.unit[i].movmt;
					if (areaview.NIGHT == 1) {
						// At night every active unit gets 2 movement points whatever its movmt. It
						// also regains one morale and one strength point, up to its maximums.
						areaview.unit[i].movmtleft = 2; // night movement = 2
						if (areaview.unit[i].morale < areaview.unit[i].maxmorale) {
							areaview.unit[i].morale++;
						}
						areaview.unit[i].moralecode();
						if (areaview.unit[i].str < areaview.unit[i].maxstr) {
							areaview.unit[i].str++;
						}	
					} 
				}
			}
			// fired is cleared for every unit, not only the new player's. That way neither side
			// carries a fired flag into the next turn.
			areaview.unit[i].fired = 0;
			// Units arrive once turnnumber reaches turnarrives. A unit with str 0 stays inactive
			// even after its arrival turn.
			if (areaview.unit[i].turnarrives <= turnnumber) {
				if(areaview.unit[i].str>0) {
					//if unit is dead, we just keep them inactive;
					areaview.unit[i].active = 1;
				}
			} 
		}
		recalcborderstr();
		cleanupselections(0);
		for (i = 0; i < numareas; i++) {
			// Each area has 7 borders, indexed 0 to 6. Index 6 is the one touchedarea uses for
			// artillery range. Visibility is reset to 0 and range to 99 here, and allview then
			// recomputes them.
			for (int j = 0; j < 7; j++) {
				areaview.areas[i].border[j].visible = 0;
				areaview.areas[i].border[j].artvisible = 0;
				areaview.areas[i].border[j].range = 99;
			}
		}	
		// When the AI is about to move, the map is drawn from the human side's view, so the AI's
		// hidden units are not revealed on screen.
		if (player == aiplayer)	{
			if (aiplayer == "Player1") {
				areaview.allview("Player2");
			} else {
				areaview.allview("Player1");
			}
		} else {
			areaview.allview(player);
		}
		areaview.invalidate();
		Toast t = Toast.makeText(bullrun1main.this, player, Toast.LENGTH_SHORT);
		t.show();
		// rchecker 2 hands control to the AI, and 1 waits for human input.
		if (player == aiplayer) {
			// hand the turn to the AI
			RUNDELAY = 500;
			areaview.setupstratmap(areaview.stratmaptype);   // set input values from the strategy map
			aistrategysetup1();
			rchecker = 2;
		} else {
			rchecker = 1;
		}
		
	}



	

	/**
	 * This mirrors endturn but is called when the AI finishes. It always switches to the human
	 * side, so it does not autosave or start the AI again.
	 */
	public void aiendturn() {
		// end the AI's turn and start the next player's turn
		int i;
		aistart = 0;
		RUNDELAY = 500;
		if (player == "Player1") {
			player = "Player2";
		} else {
			player = "Player1";
			turnnumber++;
		}
		if (turnnumber == 7 || turnnumber == 14 || turnnumber == 21) {
			if (areaview.NIGHT == 0) { 
				victorycheck();
			}
			areaview.NIGHT=1;
		} else {
			areaview.NIGHT=0;
		}
		areaview.newtext("",0);
		areaview.newtext(player + " - " + "Turn " + Integer.toString(turnnumber)
				+ " - Your turn",0);
		for (i = 0; i < numunits; i++) {
			if (areaview.unit[i].owner == player) {			
				if (areaview.unit[i].active == 1) {
					areaview.unit[i].movmtleft = areaview.unit[i].movmt;
					if (areaview.NIGHT == 1) {
						areaview.unit[i].movmtleft = 2; // night movement = 2
						if (areaview.unit[i].morale < areaview.unit[i].maxmorale) {
							areaview.unit[i].morale++;
						}
						areaview.unit[i].moralecode();
						if (areaview.unit[i].str < areaview.unit[i].maxstr) {
							areaview.unit[i].str++;
						}	
					}
				}
			}
			areaview.unit[i].fired = 0;



			if (areaview.unit[i].turnarrives <= turnnumber) {
				if(areaview.unit[i].str>0) {
					//if unit is dead, we just keep them inactive;
					areaview.unit[i].active = 1;
				}
			} 
		}
		recalcborderstr();
		cleanupselections(0);

		for (i = 0; i < numareas; i++) {
			for (int j = 0; j < 7; j++) {
				areaview.areas[i].border[j].visible = 0;
				areaview.areas[i].border[j].artvisible = 0;
				areaview.areas[i].border[j].range = 99;
			}
		}	
		areaview.allview(player);
		areaview.invalidate();
		Toast t = Toast.makeText(bullrun1main.this, player, Toast.LENGTH_SHORT);
		t.show();
		rchecker = 1;
		
	}

	
	public void victorycheck() {
		String victory = "";
		if (turnnumber == 7 || turnnumber == 14 || turnnumber == 21) {
			// Later tests override earlier ones, so the largest margin wins. For example, vp1=6
			// and vp2=2 gives a margin of 4, which is over 3, so the result is Major Confederate
			// Victory. A margin of 2 gives Confederate Victory, and a margin of 1 gives Minor.
			if (areaview.dkbitmap.vp1 == areaview.dkbitmap.vp2) {
				victory = "Draw";
			} 
			if (areaview.dkbitmap.vp1 > areaview.dkbitmap.vp2) {
				victory = "Minor Confederate Victory";
			}
			if (areaview.dkbitmap.vp2 > areaview.dkbitmap.vp1) {
				victory = "Minor Union Victory";
			}
			if ((areaview.dkbitmap.vp1 - 1) > areaview.dkbitmap.vp2) {
				victory = "Confederate Victory";
			}
			if ((areaview.dkbitmap.vp2 - 1) > areaview.dkbitmap.vp1) {
				victory = "Union Victory";
			}
			if ((areaview.dkbitmap.vp1 - 3) > areaview.dkbitmap.vp2) {
				victory = "Major Confederate Victory";
			}
			if ((areaview.dkbitmap.vp2 - 3) > areaview.dkbitmap.vp1) {
				victory = "Major Union Victory";
			}
		}
		// Because victorycheck is only called on turns 7, 14 and 21, the result string is always
		// set here and the game-over dialog always shows.
		if (victory != "") {
			// game over - show the result dialog
			rchecker = -1;
			final String victorystr = victory;
	        String thetitle = "GAME OVER! " + victory;
	        final Dialog ngdialog = new Dialog(bullrun1main.this);
	        ngdialog.setContentView(R.layout.gameoptsxml);
	        ngdialog.setTitle(thetitle);
	        ngdialog.setCancelable(true);
	        TextView ngtext = (TextView) ngdialog.findViewById(R.id.TextView01);
	        ngtext.setBackgroundResource(android.R.color.white);
	        ngtext.setTextColor(0xFF000000);
	        ngtext.setText(victory + "\n\nChoose what to do now:\n");

	        
	        Button aboutbutton = (Button) ngdialog.findViewById(R.id.ngButton01);
	        aboutbutton.setText("Review Battle stats");
	        aboutbutton.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	        	  victorystats(victorystr);
	            }
	        });

	        Button optbutton = (Button) ngdialog.findViewById(R.id.ngButton02);
	        optbutton.setText("End and Review battlefield");
	        optbutton.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	            ngdialog.dismiss();
	            for (int i=0; i < numunits; i++) {
	            	areaview.unit[i].alwaysvisible = 1;
	            }
	            areaview.NIGHT = 0;
	            areaview.alwaysvisible = 1;
	            // Setting "none" for both players means no one can move. It also tells the
	            // game-over dialog to offer "New game" when it is shown again.
	            player = "none";
	            aiplayer = "none";
	            areaview.invalidate();
	            cleanupselections(0);
	            }
	        });
	             
	        Button optbutton2 = (Button) ngdialog.findViewById(R.id.ngButton03);
	        optbutton2.setText("End game");
	        optbutton2.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	        	  checkfinish();
	            }
	        });
	             

	        Button goptbutton = (Button) ngdialog.findViewById(R.id.ngButton04);
	        if (player=="none") {
	        	goptbutton.setText("New game");
	        } else {
	        	goptbutton.setText("Keep playing");
	        }
	        goptbutton.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	        	ngdialog.dismiss();
	        	if (player=="none") {	
	        		RUNDELAY = 500;
	        		rchecker = 0;
	        		player = "Player1";
	        		aiplayer = "";
	        		turnnumber = 1;
	        		areaview.NIGHT = 0;
	        		areaview.alwaysvisible = 0;
	        		// The new game is started by resetting the fields and calling onCreate again
	        		// on this same activity instance.
	        		onCreate(null);
	        	} else {
	        		rchecker = 0;
	        	}
	            }
	        });

	        Button button05 = (Button) ngdialog.findViewById(R.id.ngButton05);
	        button05.setVisibility(View.GONE);	
	     
	    ngdialog.show();   

		}
		
	}

	public void victorystats(String victory) {
		int totalp1losses = 0;
		int totalp2losses = 0;
		String detail = "";
		// Losses are the strength each unit has lost from its maxstr. Any owner other than
		// "Player1" counts as Union.
		for (int i = 0; i < numunits; i++) {
			if (areaview.unit[i].owner == "Player1") {
				totalp1losses += (areaview.unit[i].maxstr - areaview.unit[i].str);
			} else {
				totalp2losses += (areaview.unit[i].maxstr - areaview.unit[i].str);
			} 
		}
		detail += victory + "\n\n";
		detail += "Confederate losses = " +  Integer.toString(areaview.dkbitmap.dead1) + " units, " + Integer.toString(totalp1losses) + " total strength points\n";
		detail += "Union losses = " +  Integer.toString(areaview.dkbitmap.dead2) + " units, " + Integer.toString(totalp2losses) + " total strength points\n";
		
		// The listing assumes units are ordered by owner, then corps, then division. A header is
		// printed each time one of these changes from the previous unit, and the first unit is
		// always Confederate.
		for (int i = 0; i < numunits; i++) {
			if (i>0) {
				if (areaview.unit[i].owner != areaview.unit[i-1].owner) {
					detail += "\n\nUNION";
				}
				if (areaview.unit[i].corps != areaview.unit[i-1].corps) {
					detail += "\n\nDivision: " + areaview.unit[i].corpsid + " " + areaview.unit[i].corps;
				}	
				if (areaview.unit[i].division != areaview.unit[i-1].division) {	
					detail += "\n Brigade: " + areaview.unit[i].division;
				}	
			} else {
				detail += "\nCONFEDERATE\n\nDivision: " + areaview.unit[i].corpsid + " " + areaview.unit[i].corps + "\n";
				detail += " Brigade: " + areaview.unit[i].division;
			}
			detail += "\n  " + areaview.unit[i].uname + " - " + areaview.unit[i].utype + " " + Integer.toString(areaview.unit[i].str) + "/" + Integer.toString(areaview.unit[i].maxstr);

		}
		

		

			final Dialog dialog = new Dialog(bullrun1main.this);
			dialog.setContentView(R.layout.instructiondetail);
			dialog.setTitle("Game Stats:");
			dialog.setCancelable(true);
			TextView intxt = (TextView) dialog
					.findViewById(R.id.imdTextView01);
			intxt.setBackgroundResource(android.R.color.white);
			intxt.setTextColor(0xFF000000);
			intxt.setText(detail);
			Button cancelbutton = (Button) dialog.findViewById(R.id.imdButton01);
			cancelbutton.setText("Dismiss");
			cancelbutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();

		
		
	
	}



	/**
	 * Returns 1 when any other selected unit differs from unit uid in being artillery or not. Uses
	 * == on utype, so the values must be the same "Artillery" literal.
	 */
	public int checkselectionsdiff(int uid) {
		// if the unit to move is different (infantry or art) to a unit that
		// is selected, return 1
		int returner = 0;
		for (int i = 0; i < numunits; i++) {
			if (areaview.unit[i].selected == 1) {
				if (i != uid) {
					if (areaview.unit[i].utype == "Artillery") {
						if (areaview.unit[uid].utype != "Artillery") {
							returner = 1;
						}
					} else {
						if (areaview.unit[uid].utype == "Artillery") {
							returner = 1;
						}
					}
				}
			}
		}
		return (returner);
	}

	/**
	 * Returns -1 if no unit is selected. The cap of 999 assumes movmtleft stays below that.
	 */
	public int lowestmover() {
		// return the id of the unit selected with the fewest moves left
		int lowestsofar = 999;
		int returner = -1;
		for (int i = 0; i < numunits; i++) {
				if (areaview.unit[i].movmtleft < lowestsofar) {
					if (areaview.unit[i].selected == 1) {
						lowestsofar = areaview.unit[i].movmtleft;
						returner = i;
					}
				}
		}
		return (returner);
	}

	/**
	 * said2 is the linked area touched, or -1 for an artillery range touch. When more than one
	 * border is selected, the one whose link equals said2 wins. Otherwise the last selected border
	 * found is used.
	 */
	public void touchedarea(int said, int said2) {
		// encapsulate the code for when an area is touched- could be area
		// proper, one of its borders or a particular ART range unit!
		infotext = "";
		int i;
		int counter;
		int suid = -1;
		int sbid = -1;

		counter = 0;
		if (said2 == -1) {// -1 passed - must be artillery range area
			// Border 6 holds the artillery range.
			if (areaview.areas[said].border[6].selected > 0) {
				sbid = 6;
			}
		} else {
			// select the single border that is selected that also has
			// a.link=said2
			counter = 0;
			for (i = 0; i < 7; i++) {
				if (areaview.areas[said].border[i].selected > 0) {
					counter++;
					sbid = i;
				}	
			} 
			if (counter > 1) {
				for (i = 0; i < 7; i++) {
					if (areaview.areas[said].border[i].selected > 0) {
						if (areaview.areas[said].border[i].link == said2	&& said2 > -1) {
							sbid = i;
						}
					}
				}
				
			}
		}
		if (sbid > -1) {
			// we found a previously selected border
			touchedselected(said,sbid); // do it.
		} else {
			// no selected border touched - select a unit in the area
			cleanupselections(0);
			counter = 0;
			for (i = 0; i < numunits; i++) {
				if (areaview.unit[i].active == 1) {
					if (areaview.unit[i].owner == player) {
						if (areaview.unit[i].aid == said) {
							if (areaview.unit[i].movmtleft > 0) {
								suid = i;
								counter++;
							}
						}
					}
				}
			}
			// When the count is 0, nothing is selected and the selections stay cleared.
			if (counter > 1) {
				// several movable units here - let the player choose one
				checklongpress(said);
			} else {
				// only one unit in area
				if (suid > -1) {
					touchedunit(suid);
					return;
				}
			}
		}
	}

	
	
}
