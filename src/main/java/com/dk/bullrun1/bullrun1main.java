package com.dk.bullrun1;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Main game activity: owns the map view, the gesture detectors and the game state, and drives AI
 * moves and rout/rally checks from a timer loop.
 */
public class bullrun1main extends Activity 
	implements GestureDetector.OnGestureListener,ScaleGestureDetector.OnScaleGestureListener {
	
	public FrameLayout container;
	public areaView areaview;
	
	public GestureDetector dkgest;
	public ScaleGestureDetector dksgest;
	public WindowManager mWinMgr;
	
	public int demogame=0;
	public EventDataSQLHelper savedata,undodata;
	public float mp = 1;
	public int yoff=0;
	
	public int displaywidth;
	public int displayheight;
	
	public String player="Player1";
	public int turnnumber=1;	 
	public int earlystart=0;
	public String aiplayer="";
	public int undoable=0;
	public int noundo=0;
	public int setupdone=0;
	
	public String infotext="";
	public String gamemessage="";
	public int centrestack=90; 
	public int sidestack=50;
	public int numareas,numunits,tempid;
	
	public int aistart=0;
	public int rchecker=0;
	public int menutype=0;
	public FrameLayout.LayoutParams lp;
	private Handler handler = new Handler();
	public int aitype=0;
	 	
	public ImageView menuiv;
	public float tx;
	public float ty;
	
	
	private Runnable runnableai = new Runnable() {
		@Override 
		public void run() { 
			if (aistart==1 && rchecker==0) {
				//NOT DOING R-CHECK PHASE
				for (int i=0;i<numunits;i++) areaview.unit[i].ai=0;
				int alldone=0;
				for (int i=0;i<numunits;i++) {
					if (areaview.unit[i].movmtleft>0 && areaview.unit[i].active==1 && areaview.unit[i].owner==aiplayer) {
						if (alldone==0) {
							alldone=1;
							// movmtleft equal to movmt means this is the unit's first step this
							// turn, so the header text and artillery targeting happen only once
							// per unit.
							if (areaview.unit[i].movmtleft==areaview.unit[i].movmt) { 	//add a turn message to the infotext at the start of the unit's move
								areaview.newtext(areaview.unit[i].uname+", "+areaview.unit[i].division+" brigade, "+areaview.unit[i].corpsid+" division",0);
								if (areaview.unit[i].utype=="Artillery") {
									cleanupselections(0);
									areaview.initialiseview(i,1);
									selectarttargets(i);
								}
							}
							
							areaview.unit[i].ai=1;
							areaview.invalidate();
							
							// aitype picks the move routine: 1 always uses aimoveunit2, 2 and 3
							// let aidecider choose between the two, and anything else uses
							// aimoveunit1.
							switch (aitype) {
								case 1: aimoveunit2(i);
											break;
								case 2: if (aidecider(2)==1) {
											aimoveunit2(i);
										} else {
											aimoveunit1(i);
										}
										break;
								case 3: if (aidecider(3)==1) { 
											aimoveunit2(i);
										} else {
											aimoveunit1(i);
										}
										break;
								default: aimoveunit1(i);
							}
							// Setting i to numunits ends the loop, so only the first eligible AI
							// unit moves this tick; the rest wait for later ticks.
							i=numunits;
						}
					}
				}
				recalcborderstr();
				// No AI unit had movement left and was active, so the AI turn ends here and
				// aistart is cleared to stop further AI moves.
				if (alldone==0) {
					aistart=0;
					aiendturn();
				}	
			} else if (rchecker==1) {
				// counter stays 0 when no routed, active, unmoved unit of the current player is
				// left, which moves the phase on to rchecker=3.
				int counter=0;
				for (int i=0;i<numunits;i++) { 
					if (areaview.unit[i].morale==0 && areaview.unit[i].movmtleft>0 && areaview.unit[i].owner==player && areaview.unit[i].active==1) {
						counter=1;
						//routed unit retreats if the enemy is adjacent, otherwise rallies if it has not moved yet
						if (aistradjacent(areaview.unit[i].aid,areaview.unit[i].owner)>0) {
							int ne=aifirstadjoccupiedaid(areaview.unit[i].aid,areaview.unit[i].owner);
							retreat(i,ne,1); 
							checkdead(i);
						} else if (areaview.unit[i].movmtleft==areaview.unit[i].movmt) {
							rally(i);   
						} else {
							areaview.unit[i].movmtleft=0;
						}
						// Handles one routed unit per tick, as in the AI branch above.
						i=numunits;
					}
				}
				// rchecker values: 0 is the normal or AI phase, 1 handles routed units of the
				// current player, and above 1 rallies the other side's units.
				if (counter==0) rchecker=3;
			} else if (rchecker>1) {
				int counter=0;
				for (int i=0;i<numunits;i++) { 
					// Rallies only units with their full movement left and morale below the
					// maximum, one per tick.
					if (areaview.unit[i].movmtleft==areaview.unit[i].movmt && areaview.unit[i].morale<areaview.unit[i].maxmorale 
							&& areaview.unit[i].owner!=player && areaview.unit[i].active==1) {
						counter=1;
						rally(i);
						i=numunits;
					}
				}
				// When nothing is left to rally, the AI loop starts again if the AI is the side to
				// move.
				if (counter==0) {
					rchecker=0;
					if (aiplayer==player) {
						aistart=1;
						areaview.newtext("AI player",2);
					} else {
						// rchecker was set to 0 just above, so this test never holds here.
						if (rchecker==2) rchecker=1;
					}
				}
			}
			// Reposts itself every RUNDELAY ms for as long as the activity lives, so each tick
			// handles at most one unit and the map can redraw between AI moves.
			handler.postDelayed(this, RUNDELAY); 
		} 
	}; 
	
	public int RUNDELAY=500;
	
	public int DEFENDERSTRHIT=7;
	public int ATTACKERSTRHIT=5;
	public int DEFENDERMRLHIT=5;
	public int ATTACKERMRLHIT=4;
	public int ADJARTSTRHIT=30;
	public int ADJARTMRLHIT=15; 
	public int ADJINFSTRHIT=8;
	public int ADJINFMRLHIT=7; 
	public int RANGEDARTSTRHIT=60;
	public int RANGEDARTMRLHIT=10; 

	public int stuartarrival=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		container= (FrameLayout) findViewById(R.id.mainmapLayout01);
		areaview=new areaView(this); 
		areaview.touchmode=0;
		container.addView(areaview);
		container.setBackgroundColor(Color.argb(255,102,135,0));
		
		dkgest=new GestureDetector(this);
		dksgest=new ScaleGestureDetector(this,this);
		
		//determine width and height of display
		mWinMgr = (WindowManager) getSystemService(WINDOW_SERVICE);
		displaywidth=mWinMgr.getDefaultDisplay().getWidth();
		displayheight=mWinMgr.getDefaultDisplay().getHeight();
		
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT); 
		lp.gravity = Gravity.TOP | Gravity.LEFT; 
		
		//get ready for setup - show game options
		setup();
	}
	
	public void setup() {
		// These counts must match what setupareas and setupunits build, since every loop indexes
		// unit[] up to numunits.
		numareas=306;
		numunits=116;
		savedata = new EventDataSQLHelper(this,0);
		undodata = new EventDataSQLHelper(this,1);  //undo
		undoable=0;
		
		areaview.setupareas(numareas,numunits,17,18);
		areaview.setupunits();
		//activate units that have arrived and record their starting strength and morale
		for (int i=0;i<numunits;i++) {
			// Units whose arrival turn is at or before the current turn start active; later
			// arrivals stay inactive.
			if (areaview.unit[i].turnarrives<=turnnumber) areaview.unit[i].active=1;
			// Starting strength and morale are kept in strb4 and mrlb4 before any combat changes
			// str or morale.
			areaview.unit[i].strb4=areaview.unit[i].str;
			areaview.unit[i].mrlb4=areaview.unit[i].morale;
		}
		setupdone=1;
		
		menuiv = new ImageView(this);   
		menuiv.setImageBitmap(areaview.dkbitmap.menubitmap);
		container.addView(menuiv,lp);  //add an imageview for the menu
		
		cleanupselections(0);
		this.recalcborderstr(); 
		
		// Starts the periodic loop; before a side is chosen aistart and rchecker are 0 with
		// aiplayer empty, so ticks move nothing until then.
		runnableai.run(); 
		
		if (setupdone==1) {
			startgameoptions();
			areaview.dkbitmap.changemenubitmap("Menu","Turn 1");
		}
	}
	
	
	
	public void startgameoptions() {
		String thetitle = "WARGAME: BULL RUN 1861" ;
		if (demogame==1) thetitle=thetitle+" DEMO";
		final Dialog ngdialog= new Dialog(this);
		ngdialog.setContentView(R.layout.gameoptsxml);
		ngdialog.setTitle(thetitle);
		ngdialog.setCancelable(true);
		TextView ngtext=(TextView)ngdialog.findViewById(R.id.TextView01);
		ngtext.setBackgroundResource(android.R.color.white);
		ngtext.setTextColor(Color.BLACK);
		ngtext.setText("Select:\n");
		
		Button aboutbutton=(Button)ngdialog.findViewById(R.id.ngButton01);
		aboutbutton.setText("Instructions");
		aboutbutton.setOnClickListener(new View.OnClickListener() { 
			
			@Override 
			public void onClick(View v) { 
				instructions();
			}
		});
		
		Button optbutton=(Button)ngdialog.findViewById(R.id.ngButton02);
		optbutton.setText("Load Game");
		optbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (demogame==1) {
					Toast t = Toast.makeText(bullrun1main.this,"Not available in demo",Toast.LENGTH_SHORT);
					t.show();
				} else {
					// Any exception while loading is reported as no saved game, and the dialog
					// stays open so another choice can be made.
					try { 
						loadgame();
						ngdialog.dismiss();
					} catch (Exception e) {
						Toast t = Toast.makeText(bullrun1main.this,"No saved game",Toast.LENGTH_SHORT);
						t.show();						   
					}
				}
			}
		});

		Button asbutton=(Button)ngdialog.findViewById(R.id.ngButton03);
		asbutton.setText("Load autosaved game");
		asbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (demogame==1) {
					Toast t = Toast.makeText(bullrun1main.this,"Not available in demo",Toast.LENGTH_SHORT);
					t.show();
				} else {
					try { 
						// The autosave is read from the undo database helper set up in setup().
						undoloadgame();
						ngdialog.dismiss();
					} catch (Exception e) {
						Toast t = Toast.makeText(bullrun1main.this,"No saved game",Toast.LENGTH_SHORT);
						t.show();						   
					}
				}
			}
		});
		
		Button easybutton=(Button)ngdialog.findViewById(R.id.ngButton04);
		easybutton.setText("START");
		easybutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				earlystart=0;
				ngdialog.dismiss();
				chooseplayer();
			}
		});
		
		Button goptbutton=(Button)ngdialog.findViewById(R.id.ngButton05);
		// This button is hidden, so its "Not done yet" handler cannot be reached from the dialog.
		goptbutton.setVisibility(View.GONE);
		goptbutton.setText("hide me"); //hide
		goptbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast t = Toast.makeText(bullrun1main.this,"Not done yet",Toast.LENGTH_SHORT);
				t.show();
			}
		});
		
		ngdialog.show();
	}
	
	
	public void chooseplayer() {
		String thetitle = "WARGAME: BULL RUN - Players" ;
		final Dialog ngdialog= new Dialog(this);
		ngdialog.setContentView(R.layout.gameoptsxml);
		ngdialog.setTitle(thetitle);
		ngdialog.setCancelable(true);
		TextView ngtext=(TextView)ngdialog.findViewById(R.id.TextView01);
		ngtext.setBackgroundResource(android.R.color.white);
		ngtext.setTextColor(Color.BLACK);
		ngtext.setText("Select:\n");
		
		Button aboutbutton=(Button)ngdialog.findViewById(R.id.ngButton01);
		// Two-player mode only dismisses the dialog: aiplayer stays empty, so no unit matches it
		// and the AI branch never moves anything.
		aboutbutton.setText("TWO PLAYER GAME");
		aboutbutton.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) { 
				ngdialog.dismiss();
			}
		});
		
		Button optbutton=(Button)ngdialog.findViewById(R.id.ngButton02);
		optbutton.setText("PLAY AS UNION");
		optbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The AI takes Player1, the side that moves first, so its strategy is set up and
				// aistart is raised at once.
				aiplayer="Player1";
				ngdialog.dismiss();
				areaview.newtext("AI player",1);
				aistrategysetup1();
				aistart=1;
			}
		});
		
		Button optbutton2=(Button)ngdialog.findViewById(R.id.ngButton03);
		optbutton2.setText("PLAY AS CONFEDERACY");
		optbutton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The AI takes Player2 but aistart is not raised here; the rally phase sets it
				// once the turn reaches the AI side.
				aiplayer="Player2";
				ngdialog.dismiss();
			}
		});
		
		
		Button goptbutton=(Button)ngdialog.findViewById(R.id.ngButton04);
		goptbutton.setText("Options");
		goptbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gameoptions();
			}
		});
		
		Button bkbutton=(Button)ngdialog.findViewById(R.id.ngButton05);
		bkbutton.setText("Back");
		bkbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ngdialog.dismiss();
				startgameoptions();
			}
		});
		
		ngdialog.show();
	}
	
	
	
}   // END OF MAIN
