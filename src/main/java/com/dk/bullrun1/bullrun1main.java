/*
 * Runs a hex-map wargame of Bull Run on Android, with game state and rules in one activity and an
 * areaView that draws the map and holds the areas and units arrays. Touches and pinches become map
 * scrolls, zooms and area taps. Taps run through touchedarea, touchedunit and touchedselected,
 * which call the fire and combat routines, and those remove strength and morale through takehits.
 * A Handler runnable ticks every RUNDELAY milliseconds and, steered by rchecker and aistart,
 * resolves routed and rallying units and moves one AI unit per tick. endturn and aiendturn hand
 * play to the other side, reset movement and score night turns, while savegame, loadgame and their
 * autosave twins store everything as rows of one SQLite table.
 */
package com.dk.bullrun1;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

/**
 * Implements both gesture listener interfaces itself, so onCreate can hand this to both detectors
 * and all map gestures land in the methods below without separate listener objects.
 */
public class bullrun1main extends Activity 
	implements GestureDetector.OnGestureListener,ScaleGestureDetector.OnScaleGestureListener {
	
	/**
	 * Frame holding the map view and, added on top of it, the menu image whose top-left 100 by 100
	 * pixel corner opens the menu when tapped.
	 */
	public FrameLayout container;
	public areaView areaview;
	
	public GestureDetector dkgest;
	public ScaleGestureDetector dksgest;
	public WindowManager mWinMgr;
	
	/**
	 * When 1, both load buttons only show a toast, the start dialog title gains DEMO and the About
	 * text gains a demo note.
	 */
	public int demogame=0;
	//objects for reading and saving to the database
	public EventDataSQLHelper savedata,undodata;
	/**
	 * Zoom factor of the map, kept between 0.1 and 4.1 by onScale and copied to the bitmap holder;
	 * the touch hit boxes in onLongPress and onSingleTapUp are scaled by it so they track the
	 * drawn size.
	 */
	public float mp = 1;
	/**
	 * Top of the container inside the window, refreshed on every tap and long press and subtracted
	 * from the touch y so it matches map coordinates.
	 */
	public int yoff=0;
	
	public int displaywidth;
	public int displayheight;
	
	/**
	 * Side to move, Player1 or Player2; set to none after a finished game is opened for review,
	 * which lets checklongpress open any area and makes the menu tap rerun victorycheck.
	 */
	public String player="Player1";
	/**
	 * Grows only when play passes back to Player1, so both sides play each number; turns 7, 14 and
	 * 21 are night turns.
	 */
	public int turnnumber=1;	 
	public int earlystart=0;
	/**
	 * Side played by the computer, empty in a two-player game; compared with player to decide
	 * whether the AI phase runs and from which side the visibility is rebuilt.
	 */
	public String aiplayer="";
	public int undoable=0;
	public int noundo=0;
	public int setupdone=0;
	
	public String infotext="";
	public String gamemessage="";
	/**
	 * Stack limits used by stackcheck: a unit may join an area centre only if the total strength
	 * stays below 90, and a border below 50.
	 */
	public int centrestack=90; 
	public int sidestack=50;
	public int numareas,numunits,tempid;
	
	/**
	 * 1 while the AI is moving; the tick loop clears it and calls aiendturn once no AI unit has
	 * movement left. Taps are ignored while it is set.
	 */
	public int aistart=0;
	/**
	 * Phase of the tick loop: 0 normal play, 1 routed units of the side to move are resolved, 2 or
	 * 3 the other side's unmoved units roll to rally, -1 game over where no branch runs. Taps only
	 * act while it is 0.
	 */
	public int rchecker=0;
	/**
	 * 0 labels the top-left image Menu and opens the game menu; 1 labels it Rally and makes the
	 * same tap roll rallies for the selected units.
	 */
	public int menutype=0;
	public FrameLayout.LayoutParams lp;
	/**
	 * Created with the activity on the main thread, so the tick loop runs on the same thread as
	 * the touch handlers and never interleaves with them.
	 */
	private Handler handler = new Handler();
	/**
	 * AI tactics option: 0 always uses aimoveunit1, 1 always aimoveunit2, 2 and 3 let aidecider
	 * pick between them for each unit move.
	 */
	public int aitype=0;
	 	
	public ImageView menuiv;
	/**
	 * Last touch point in map coordinates; ty already has yoff removed.
	 */
	public float tx;
	public float ty;
	
	
	/**
	 * Tick loop for everything a touch does not start: each run does at most one unit's action and
	 * then reposts itself, so the map redraws between steps.
	 */
	private Runnable runnableai = new Runnable() {
		@Override 
		public void run() { 
			// AI move phase: only the first AI unit in index order with movement left acts this
			// tick; setting i to numunits ends the scan.
			if (aistart==1 && rchecker==0) {
				//NOT DOING R-CHECK PHASE
				for (int i=0;i<numunits;i++) areaview.unit[i].ai=0;
				int unitmoved=0;
				for (int i=0;i<numunits;i++) {
					if (areaview.unit[i].movmtleft>0 && areaview.unit[i].active==1 && areaview.unit[i].owner==aiplayer) {
						if (unitmoved==0) {
							unitmoved=1;
							// movmtleft equal to movmt means the unit has not moved this turn, so
							// this is the start of its move. For artillery, selectarttargets marks
							// targets with border[6].selected 2 and a range, which the move
							// routines read to weigh firing.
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
							
							// Tactics option decides the routine; for options 2 and 3 aidecider
							// returns 1 to use aimoveunit2 and 0 to use aimoveunit1.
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
							i=numunits;
						}
					}
				}
				// Positions and strengths may have changed, so border owners and totals are
				// rebuilt before the next tick reads them.
				recalcborderstr();
				// No AI unit could move, so the AI turn ends here and play passes to the other
				// side.
				if (unitmoved==0) {
					aistart=0;
					aiendturn();
				}	
			} else if (rchecker==1) {
				int counter=0;
				for (int i=0;i<numunits;i++) { 
					if (areaview.unit[i].morale==0 && areaview.unit[i].movmtleft>0 && areaview.unit[i].owner==player && areaview.unit[i].active==1) {
						counter=1;
						//routed unit retreats if the enemy is adjacent, otherwise rallies if it has not moved yet
						if (aistradjacent(areaview.unit[i].aid,areaview.unit[i].owner)>0) {
							int ne=aifirstadjoccupiedaid(areaview.unit[i].aid,areaview.unit[i].owner);
							// Retreat type 1 also takes half the strength, rounded up, so 5
							// becomes 2 and 1 becomes 0; checkdead then removes a unit left
							// without strength.
							retreat(i,ne,1); 
							checkdead(i);
						} else if (areaview.unit[i].movmtleft==areaview.unit[i].movmt) {
							rally(i);   
						} else {
							// With movement at 0 the unit no longer matches, so the next tick
							// moves on to another routed unit.
							areaview.unit[i].movmtleft=0;
						}
						i=numunits;
					}
				}
				// No routed units remain, so the loop switches to the rally phase for the other
				// side.
				if (counter==0) rchecker=3;
			} else if (rchecker>1) {
				int counter=0;
				for (int i=0;i<numunits;i++) { 
					if (areaview.unit[i].movmtleft==areaview.unit[i].movmt && areaview.unit[i].morale<areaview.unit[i].maxmorale 
							&& areaview.unit[i].owner!=player && areaview.unit[i].active==1) {
						counter=1;
						rally(i);
						i=numunits;
					}
				}
				// Rally phase finished: normal play resumes and, if the side to move is the AI,
				// its move phase starts.
				if (counter==0) {
					rchecker=0;
					if (aiplayer==player) {
						aistart=1;
						areaview.newtext("AI player",2);
					} else {
						if (rchecker==2) rchecker=1;
					}
				}
			}
			// Reposting with the current RUNDELAY keeps the loop alive until onDestroy removes it;
			// aimoveunit raises the delay to 3000 after an attack so its result stays on screen
			// longer.
			handler.postDelayed(this, RUNDELAY); 
		} 
	}; 
	
	/**
	 * Milliseconds between ticks of runnableai.
	 */
	public int RUNDELAY=500;
	
	// combat stuff:
	// setup constants for hit chances:
	public int DEFENDERSTRHIT=7;
	/**
	 * Each hit value is a percent chance per strength point, compared with nextInt(100): a
	 * 10-point attacker rolls ten times at 5%. ADJ values are for fire across a border or from
	 * adjacent artillery; the RANGED values are divided by range in artfire.
	 */
	public int ATTACKERSTRHIT=5;
	public int DEFENDERMRLHIT=5;
	public int ATTACKERMRLHIT=4;
	public int ADJARTSTRHIT=30;
	public int ADJARTMRLHIT=15; 
	public int ADJINFSTRHIT=8;
	public int ADJINFMRLHIT=7; 
	public int RANGEDARTSTRHIT=60;
	public int RANGEDARTMRLHIT=10; 

	/**
	 * Reinforcement arrival option 0 to 3, applied to a fixed set of units when the options dialog
	 * is finished; 0 leaves the arrival turns areaView set up.
	 */
	public int stuartarrival=0;
	
	/**
	 * Builds the map view and detectors and then runs setup; the New game button calls this again,
	 * which adds a new map view to the container and rebuilds units and dialogs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		container= (FrameLayout) findViewById(R.id.mainmapLayout01);
		areaview=new areaView(this); 
		areaview.touchmode=0;
		container.addView(areaview);
		container.setBackgroundColor(Color.argb(255,102,135,0));
		
		// The single-argument GestureDetector takes this activity as its listener; the scale
		// detector reports to this as well.
		dkgest=new GestureDetector(this);
		dksgest=new ScaleGestureDetector(this,this);
		
		//determine width and height of display
		mWinMgr = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Screen size is read once here.
		displaywidth=mWinMgr.getDefaultDisplay().getWidth();
		displayheight=mWinMgr.getDefaultDisplay().getHeight();
		
		// Shared layout parameters that pin overlays such as the menu image to the top-left
		// corner.
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT); 
		lp.gravity = Gravity.TOP | Gravity.LEFT; 
		
		//get ready for setup - show game options
		setup();
	}
	
	/**
	 * Sets the map to 306 areas and 116 units, opens the save and autosave helpers and has
	 * areaView build areas and units. Every other method indexes those arrays by numareas and
	 * numunits, so this must run first.
	 */
	public void setup() {
		numareas=306;
		numunits=116;
		savedata = new EventDataSQLHelper(this,0);
		undodata = new EventDataSQLHelper(this,1);  //undo
		undoable=0;
		
		areaview.setupareas(numareas,numunits,17,18);
		areaview.setupunits();
		//activate units that have arrived and record their starting strength and morale
		for (int i=0;i<numunits;i++) {
			// Units whose arrival turn has come start active; strb4 and mrlb4 are the baselines
			// that combat messages subtract current values from.
			if (areaview.unit[i].turnarrives<=turnnumber) areaview.unit[i].active=1;
			areaview.unit[i].strb4=areaview.unit[i].str;
			areaview.unit[i].mrlb4=areaview.unit[i].morale;
		}
		setupdone=1;
		
		menuiv = new ImageView(this);   
		// The menu image comes from the bitmap holder and is swapped whenever the label changes
		// between Menu and Rally.
		menuiv.setImageBitmap(areaview.dkbitmap.menubitmap);
		container.addView(menuiv,lp);  //add an imageview for the menu
		
		cleanupselections(0);
		this.recalcborderstr(); 
		
		// First call of the tick loop; run reposts itself, so this starts the loop that later
		// drives the AI and rally phases. Right now aistart and rchecker are 0, so the tick does
		// nothing.
		runnableai.run(); 
		
		if (setupdone==1) {
			startgameoptions();
			areaview.dkbitmap.changemenubitmap("Menu","Turn 1");
		}
	}
	
	
	
	/**
	 * Start dialog: Instructions, Load Game, Load autosaved game and START, which goes on to
	 * chooseplayer. Load buttons dismiss the dialog only when loading finishes without an
	 * exception; otherwise a toast appears and the dialog stays.
	 */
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
		// Fifth button is hidden, so its toast handler cannot be reached while it stays GONE.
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
	
	
	/**
	 * Second dialog deciding the AI side. Two player leaves aiplayer empty, so the AI phase never
	 * starts and rallies and routs still run through rchecker.
	 */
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
		aboutbutton.setText("TWO PLAYER GAME");
		aboutbutton.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) { 
				ngdialog.dismiss();
			}
		});
		
		Button optbutton=(Button)ngdialog.findViewById(R.id.ngButton02);
		optbutton.setText("PLAY AS UNION");
		// Victory messages and stats call Player1 Confederate, so playing the Union makes the AI
		// Player1. Player1 moves first, so the AI plans objectives and starts moving at once;
		// rchecker is still 0, which lets the move phase run on the next tick.
		optbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
				// The AI is Player2 and waits; endturn starts its phase when the human ends the
				// first turn.
				aiplayer="Player2";
				ngdialog.dismiss();
			}
		});
		
		
		Button goptbutton=(Button)ngdialog.findViewById(R.id.ngButton04);
		goptbutton.setText("Options");
		goptbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Options open on top of this dialog, which stays open for a side to be picked
				// afterwards.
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
	
	
	
	/**
	 * Each of the first four buttons cycles its option through 0 to 3 and relabels itself. Nothing
	 * but the fog toggle takes effect until Finish, which builds the strategy map and, before turn
	 * 10, rewrites arrival turns of units 40 to 47 and 109 to 114.
	 */
	public void gameoptions(){
		//NON DEFAULT OPTIONS
		String thetitle="WARGAME: BULL RUN - Options";
		final Dialog ngdialog = new Dialog(bullrun1main.this);
		ngdialog.setContentView(R.layout.gameoptsxml);
		ngdialog.setTitle(thetitle);
		ngdialog.setCancelable(true);
		TextView ngtext = (TextView) ngdialog.findViewById(R.id.TextView01);
		ngtext.setBackgroundResource(android.R.color.white);
		ngtext.setTextColor(Color.BLACK);
		ngtext.setText("Select:\n");
		final Button aboutbutton = (Button) ngdialog.findViewById(R.id.ngButton01);
		aboutbutton.setText("AI strategy: Default");
		switch(areaview.stratmaptype){
			case 0:aboutbutton.setText("AI strategy: Default");break;
			case 1:aboutbutton.setText("AI strategy: Southern");break;
			case 2:aboutbutton.setText("AI strategy: Northern");break;
			case 3:aboutbutton.setText("AI strategy: Random");break;
		}
		aboutbutton.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  areaview.stratmaptype++;
				  if(areaview.stratmaptype>3){areaview.stratmaptype=0;}
					switch(areaview.stratmaptype){
						case 0:aboutbutton.setText("AI strategy: Default");break;
						case 1:aboutbutton.setText("AI strategy: Southern");break;
						case 2:aboutbutton.setText("AI strategy: Northern");break;
						case 3:aboutbutton.setText("AI strategy: Random");break;
					}
			  }
			});
		final Button optbutton = (Button) ngdialog.findViewById(R.id.ngButton02);
		optbutton.setText("AI tactics: Default");
		switch(aitype){
			case 0:optbutton.setText("AI tactics: Default");break;
			case 1:optbutton.setText("AI tactics: Modern");break;
			case 2:optbutton.setText("AI tactics: Alternative");break;
			case 3:optbutton.setText("AI tactics: Varied");break;
		}
		optbutton.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  aitype++;
				  if(aitype>3){aitype=0;}
					switch(aitype){
						case 0:optbutton.setText("AI tactics: Default");break;
						case 1:optbutton.setText("AI tactics: Modern");break;
						case 2:optbutton.setText("AI tactics: Alternative");break;
						case 3:optbutton.setText("AI tactics: Varied");break;
					}
			  }
			});
		final Button optbutton2 = (Button) ngdialog.findViewById(R.id.ngButton03);
		// This button is hidden, so stuartarrival keeps whatever value the code gives it; Finish
		// still applies that value.
		optbutton2.setVisibility(View.GONE);
		switch(stuartarrival){
			case 0:optbutton2.setText("Stuart arrival: Historic");break;
			case 1:optbutton2.setText("Stuart arrival: Early");break;
			case 2:optbutton2.setText("Stuart arrival: Never");break;
			case 3:optbutton2.setText("Stuart arrival: Random");break;
		}
		optbutton2.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  stuartarrival++;
				  if(stuartarrival>3){stuartarrival=0;}
				  switch(stuartarrival){
					case 0:optbutton2.setText("Stuart arrival: Historic");break;
					case 1:optbutton2.setText("Stuart arrival: Early");break;
					case 2:optbutton2.setText("Stuart arrival: Never");break;
					case 3:optbutton2.setText("Stuart arrival: Random");break;
					}
				}
		});
		final Button goptbutton = (Button) ngdialog.findViewById(R.id.ngButton04);
		// alwaysvisible 0 means fog of war is on; the toggle writes straight into the view.
		if(areaview.alwaysvisible==0){
			goptbutton.setText("Fog of war: ON");
		}else{
			goptbutton.setText("Fog of war: OFF");
		}
		goptbutton.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  if(areaview.alwaysvisible==0){
					  areaview.alwaysvisible=1;
					  goptbutton.setText("Fog of war: OFF");
				  }else{
					  areaview.alwaysvisible=0;
					  goptbutton.setText("Fog of war: ON");
				  }
			  }
			});
		Button bkbutton = (Button) ngdialog.findViewById(R.id.ngButton05);
		bkbutton.setText("Finish");
		bkbutton.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  // Finish applies the strategy choice through setupstratmap before anything reads
				  // it.
				  ngdialog.dismiss();
				  areaview.setupstratmap(areaview.stratmaptype);
				  // Arrival turns are only rewritten before turn 10.
				  if (turnnumber < 10) {
						switch(stuartarrival){
						// Option 1 uses fixed turns; 99 keeps a unit out far beyond the night
						// turns 7, 14 and 21.
						case 1:areaview.unit[40].turnarrives=14;areaview.unit[41].turnarrives=14;areaview.unit[42].turnarrives=14;areaview.unit[43].turnarrives=12;
						areaview.unit[44].turnarrives=17;areaview.unit[45].turnarrives=18;areaview.unit[46].turnarrives=99;areaview.unit[47].turnarrives=14;
						areaview.unit[109].turnarrives=18;areaview.unit[110].turnarrives=12;areaview.unit[111].turnarrives=99;areaview.unit[112].turnarrives=12;
						areaview.unit[113].turnarrives=15;areaview.unit[114].turnarrives=15;
						break;
						case 2:areaview.unit[40].turnarrives=99;areaview.unit[41].turnarrives=99;areaview.unit[42].turnarrives=99;areaview.unit[43].turnarrives=99;
						areaview.unit[44].turnarrives=99;areaview.unit[45].turnarrives=99;areaview.unit[46].turnarrives=99;areaview.unit[47].turnarrives=99;
						areaview.unit[109].turnarrives=99;areaview.unit[110].turnarrives=99;areaview.unit[111].turnarrives=99;areaview.unit[112].turnarrives=99;
						areaview.unit[113].turnarrives=99;areaview.unit[114].turnarrives=99;
						break;
						// Option 3 draws each arrival turn separately: nextInt(20) gives 0 to 19,
						// plus 10 makes 10 to 29.
						case 3:Random r=new Random();int randar=r.nextInt(20);
						areaview.unit[40].turnarrives=(randar+10);randar=r.nextInt(20);
						areaview.unit[41].turnarrives=(randar+10);randar=r.nextInt(20);
						areaview.unit[42].turnarrives=(randar+10);randar=r.nextInt(20);
						areaview.unit[43].turnarrives=(randar+10);randar=r.nextInt(20);
						areaview.unit[44].turnarrives=(randar+10);randar=r.nextInt(20);
						areaview.unit[45].turnarrives=(randar+10);randar=r.nextInt(20);
						areaview.unit[46].turnarrives=(randar+10);randar=r.nextInt(20);
						areaview.unit[47].turnarrives=(randar+10);randar=r.nextInt(20);
						areaview.unit[109].turnarrives=(randar+10);randar=r.nextInt(20);
						areaview.unit[110].turnarrives=(randar+10);randar=r.nextInt(20);
						areaview.unit[111].turnarrives=(randar+10);randar=r.nextInt(20);
						areaview.unit[112].turnarrives=(randar+10);randar=r.nextInt(20);
						areaview.unit[113].turnarrives=(randar+10);randar=r.nextInt(20);
						areaview.unit[114].turnarrives=(randar+10);randar=r.nextInt(20);
					break;}
				  }
					areaview.invalidate();
			  }
		});
		ngdialog.show();
	}
	/**
	 * Two or more pointers go to the scale detector first; if it does not consume the event, or
	 * for one finger, the gesture detector gets it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me){
		if(me.getPointerCount()>1){
			if(dksgest.onTouchEvent(me)==true){
				return true;
			}
		}
		return this.dkgest.onTouchEvent(me);
	}
	/**
	 * Zooms every area midpoint and border end about the screen origin by this step's factor,
	 * limited to 0.7 to 1.3 per step while mp stays within 0.1 to 4.1.
	 */
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float mpl=detector.getScaleFactor();
		int scalefactorredress=0;
		// The offset uses the unclamped factor: ten times it, rounded down, doubled, and negative
		// when zooming in. A factor of 1.05 gives -20, 0.95 gives 18.
		scalefactorredress=((int)(mpl*10))*2;//shift applied to midpoints and borders after scaling
		if(mpl>1){
			scalefactorredress=scalefactorredress*-1;
		}
		if (mpl>1.3f){
			mpl=1.3f;
		}
		if (mpl<0.7f){
			mpl=0.7f;
		}
		// When mp reaches a bound it is stored at the bound and mpl is reset to 1, so the
		// coordinates are left as they are.
		mp=mp*mpl;
		if (mp<0.1f){
			mp=0.1f;//won't let it get too small
			mpl=1;
		}
		if (mp>4.1f){
			mp=4.1f;//won't let it get too big
			mpl=1;
		}
		if(mpl!=1){
			// The border loop stops at border.length-1, so the last border entry is neither scaled
			// here nor moved in onScroll.
			for (int i=0; i<numareas; i++){
				areaview.areas[i].midx=areaview.areas[i].midx*mpl;
				areaview.areas[i].midy=areaview.areas[i].midy*mpl;
				areaview.areas[i].midx=areaview.areas[i].midx+scalefactorredress;
				areaview.areas[i].midy=areaview.areas[i].midy+scalefactorredress;
				for (int j=0;j<areaview.areas[i].border.length-1;j++){
					areaview.areas[i].border[j].x1=areaview.areas[i].border[j].x1*mpl;
					areaview.areas[i].border[j].x2=areaview.areas[i].border[j].x2*mpl;
					areaview.areas[i].border[j].y1=areaview.areas[i].border[j].y1*mpl;
					areaview.areas[i].border[j].y2=areaview.areas[i].border[j].y2*mpl;
					areaview.areas[i].border[j].x1=areaview.areas[i].border[j].x1+scalefactorredress;
					areaview.areas[i].border[j].x2=areaview.areas[i].border[j].x2+scalefactorredress;
					areaview.areas[i].border[j].y1=areaview.areas[i].border[j].y1+scalefactorredress;
					areaview.areas[i].border[j].y2=areaview.areas[i].border[j].y2+scalefactorredress;
				}
			}
			// Unit bitmaps are rescaled from mp, so they follow the new zoom before the redraw.
			areaview.dkbitmap.mp=mp;
			areaview.dkbitmap.scalebitmaps();
			areaview.invalidate();
			return true;
	    }
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityx, float velocityy) {//doesn't do anything right now
		return false;
	}

	/**
	 * Long press picks the area whose midpoint is nearest the touch inside a box 40*mp wide and
	 * 35*mp high each way, then toggles the unit panel through checklongpress. It does nothing
	 * during the AI, rally and routed phases.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		if (rchecker==0){
			if(aistart==0){
				int said=-1;int[] getlocwin = new int[2];container.getLocationInWindow(getlocwin);
				yoff=getlocwin[1];
				ty=e.getY()-yoff;
				tx=e.getX();
				// Start value larger than any on-screen distance, so the first area in the box
				// becomes the candidate.
				int templen=9999999;
				for (int i=0; i<numareas; i++){
					if(areaview.areas[i].midy<(ty+(35*mp)) && areaview.areas[i].midy>(ty-(35*mp)) && areaview.areas[i].midx<(tx+(40*mp)) && areaview.areas[i].midx>(tx-(40*mp))){
							// Distances are truncated to whole pixels; ties keep the earlier area
							// because only a strictly smaller one replaces it.
							int templen2=(int)Math.sqrt(((areaview.areas[i].midy-ty))*((areaview.areas[i].midy-ty))+((areaview.areas[i].midx-tx))*((areaview.areas[i].midx-tx)));
							if (templen2<templen){
								said=i;
								templen=templen2;
							}
					}
				}
				if(said>-1){
					checklongpress(said);
				}
			}
		}
	}
		
	/**
	 * GestureDetector reports distance as old position minus new, so the sign flip makes the map
	 * follow the finger. Every midpoint and border end moves by the same amount; loadgame calls
	 * this with zeros only to force a redraw.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distx, float disty) {
		distx=-1*distx;
		disty=-1*disty;
		areaview.dx=areaview.dx+distx;
		areaview.dy=areaview.dy+disty;
		for (int i=0;i<numareas; i++){
			areaview.areas[i].midx=areaview.areas[i].midx+(distx);
			areaview.areas[i].midy=areaview.areas[i].midy+(disty);
			for (int j=0; j<areaview.areas[i].border.length-1; j++){
				areaview.areas[i].border[j].x1=areaview.areas[i].border[j].x1+(distx);
				areaview.areas[i].border[j].y1=areaview.areas[i].border[j].y1+(disty);
				areaview.areas[i].border[j].x2=areaview.areas[i].border[j].x2+(distx);
				areaview.areas[i].border[j].y2=areaview.areas[i].border[j].y2+(disty);
			}
		}
		
		areaview.invalidate();
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	/**
	 * Taps resolve against area midpoints on screen. Mode 0 picks the nearest area and the nearest
	 * other area in a box twice as big, which touchedarea uses to tell which border was tapped.
	 * Mode 1 tests the squares of the unit panel.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (rchecker==0){
			if(aistart==0){
				int said=-1;int said2=-1;int [] getlocwin = new int[2];container.getLocationInWindow(getlocwin);
				yoff=getlocwin[1];
				ty=e.getY()-yoff;
				tx=e.getX();
				switch(areaview.touchmode){
					case 0:
						int temlen=9999999;int temlen2=9999999;
						for (int i=0; i<numareas; i++){
							if(areaview.areas[i].midy<(ty+(35*mp)) && areaview.areas[i].midy>(ty-(35*mp)) && areaview.areas[i].midx<(tx+(40*mp)) && areaview.areas[i].midx>(tx-(40*mp))){
								int templen2a=(int)Math.sqrt(((areaview.areas[i].midy-ty))*((areaview.areas[i].midy-ty))+((areaview.areas[i].midx-tx))*((areaview.areas[i].midx-tx)));
								if (templen2a<temlen){
									said=i;
									temlen=templen2a;
								}
							}
						}
						// A tap near a shared border lies close to both midpoints, so the second
						// nearest area points at that border.
						for (int i=0; i<numareas; i++){
							if(areaview.areas[i].midy<(ty+(70*mp)) && areaview.areas[i].midy>(ty-(70*mp)) && areaview.areas[i].midx<(tx+(80*mp)) && areaview.areas[i].midx>(tx-(80*mp))){
									int templen2a=(int)Math.sqrt(((areaview.areas[i].midy-ty))*((areaview.areas[i].midy-ty))+((areaview.areas[i].midx-tx))*((areaview.areas[i].midx-tx)));
									if (templen2a<temlen2 && i!=said){
										said2=i;
										temlen2=templen2a;
									}
							}
						}
						//top-left corner opens the menu box
						if(tx<100 && ty<100){
							said=-1;//doesn't deselect any selections, calls menubox instead
							menubox();
						}else if(said>-1 && areaview.areas[said].midy<(ty+12*mp) && areaview.areas[said].midy>(ty-12*mp) && areaview.areas[said].midx<(tx+12*mp) && areaview.areas[said].midx>(tx-12*mp)){
							// A tap within 12*mp of the nearest midpoint counts as the centre, so
							// the second area is dropped and touchedarea only looks at border 6.
							said2=-1;
						}
						if(said>-1){
							touchedarea(said,said2);
						}break;
					case 1://this handles the touches once player touches single territory.
						boolean hitside=false;
						if(tx<100 && ty<100){
							menubox();
						}
						else{
							// Each panel square is sidemult pixels wide and holds one unit id, -1
							// when empty.
							for (int i=0;i<areaview.side.length; i++){
								if(tx>areaview.side[i].x && tx<(areaview.side[i].x+areaview.sidemult) && ty>areaview.side[i].y && ty<(areaview.side[i].y+areaview.sidemult)){
									// Only units with movement left respond, and none do after a
									// finished game, when player is none.
									if(areaview.side[i].uid!=-1 && areaview.unit[areaview.side[i].uid].movmtleft>0
											&& player!="none"){
										hitside=true;
										// Tapping a selected unit deselects it and redraws the
										// moves of the slowest unit still selected;
										// cleanupselections(1) clears only the map highlights and
										// keeps other selections.
										if(areaview.unit[areaview.side[i].uid].selected==1){
											areaview.unit[areaview.side[i].uid].selected=0;cleanupselections(1);
											if(lowestmover()>-1){touchedunit(lowestmover());}
										}else{
											// Artillery cannot share a selection with other unit
											// types, so a mixed pick clears the earlier selection
											// first.
											if(checkselectionsdiff(areaview.side[i].uid)==1){
												cleanupselections(0);areaview.unit[areaview.side[i].uid].selected=1;
											}
											else{areaview.unit[areaview.side[i].uid].selected=1;}
											touchedunit(lowestmover());
										}
									areaview.invalidate();
									}
								}
							}
							// A tap off the panel closes it and keeps moves shown for any unit
							// still selected, or clears everything.
							if(hitside==false){
								areaview.touchmode=0;
								if(lowestmover()>-1){touchedunit(lowestmover());}
								else{cleanupselections(0);areaview.invalidate();}
							}
						}break;
				}
			}
		}
		return true;
	}
	
	/**
	 * Toggles the unit panel for area said when it holds at least one active unit of the side to
	 * move, any unit once player is none. If the panel is already open it closes regardless of
	 * area.
	 */
	public void checklongpress(int said){//this detects if a player held on a unit for longpress related actions
		cleanupselections(1);
		int detected=0;
		for (int i=0; i<numunits; i++){
			if(areaview.unit[i].active==1 && (areaview.unit[i].owner==player || player=="none") ){
				if(areaview.unit[i].aid==said){
					detected=1;
				}
			}
		}
		if (detected==1){
			if (areaview.touchmode==1){
				areaview.touchmode=0;
				areaview.invalidate();
			}else{
				areaview.touchmode=1;
				areaview.populatesides(said);
				areaview.invalidate();
			}
		}
	}
	
	/**
	 * Top-left tap. In Rally mode every selected unit that is below full morale and unmoved rolls
	 * a rally and is deselected; otherwise the game menu opens.
	 */
	public void menubox(){
		if(player=="none"){
			victorycheck();//there's no further actions in this turn, so tap advances the turn
		}else{
			switch(menutype){
				case 1:
					for (int i=0; i<numunits; i++){
						// rally zeroes the unit's movement, so a rally uses up its turn.
						if (areaview.unit[i].selected==1 && areaview.unit[i].morale<areaview.unit[i].maxmorale && areaview.unit[i].movmt==areaview.unit[i].movmtleft ){
							rally(i);
							areaview.unit[i].selected=0;
						}
					}
					cleanupselections(0);
					recalcborderstr();
					break;
				default://default to options menu if no other menu
					menuchoice();
					break;
			}
		}
	}

	public void menuchoice() {
		// game menu - end turn, instructions, load/save and quit.

        String thetitle = "WARGAME: BULL RUN - Menu";
        final Dialog ngdialog = new Dialog(bullrun1main.this);
        ngdialog.setContentView(R.layout.gameoptsxml);
        ngdialog.setTitle(thetitle);
        ngdialog.setCancelable(true);
        TextView ngtext = (TextView) ngdialog.findViewById(R.id.TextView01);
        ngtext.setBackgroundResource(android.R.color.white);
        ngtext.setTextColor(Color.BLACK);
        ngtext.setText("Select:\n");

        
        Button aboutbutton = (Button) ngdialog.findViewById(R.id.ngButton01);
        aboutbutton.setText("End Turn");
        aboutbutton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            ngdialog.dismiss();
            // endturn autosaves before switching sides.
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
					ngdialog.dismiss();
					checkfinish();
   	    	}
     	});
	
    
        
        
        
     
    ngdialog.show();   
	}

	/**
	 * Confirmation dialog; only Yes finishes the activity, and the three unused buttons are
	 * hidden.
	 */
	public void checkfinish() {
		String thetitle = "WARGAME: BULL RUN - Confirm";
        final Dialog ngdialog = new Dialog(bullrun1main.this);
        ngdialog.setContentView(R.layout.gameoptsxml);
        ngdialog.setTitle(thetitle);
        ngdialog.setCancelable(true);
        TextView ngtext = (TextView) ngdialog.findViewById(R.id.TextView01);
        ngtext.setBackgroundResource(android.R.color.white);
        ngtext.setTextColor(Color.RED);
        ngtext.setText("Do you wish to exit the game:\n");

        
        Button aboutbutton = (Button) ngdialog.findViewById(R.id.ngButton01);
        aboutbutton.setText("Yes - Finish");
        aboutbutton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
        	  ngdialog.dismiss();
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


	
	/**
	 * Save, load and autosave dialog; loads dismiss it only on success, and a failed load shows a
	 * toast and leaves it open.
	 */
	public void loadsave() {
		String thetitle = "WARGAME: BULL RUN - Load/Save";
        final Dialog ngdialog = new Dialog(bullrun1main.this);
        ngdialog.setContentView(R.layout.gameoptsxml);
        ngdialog.setTitle(thetitle);
        ngdialog.setCancelable(true);
        TextView ngtext = (TextView) ngdialog.findViewById(R.id.TextView01);
        ngtext.setBackgroundResource(android.R.color.white);
        ngtext.setTextColor(Color.BLACK);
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
        // Game options are offered only in a game against the AI.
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

	
	/**
	 * Human side ends its turn. The autosave comes first, so Load autosaved game restores the
	 * position as it was before the switch.
	 */
	public void endturn() {
		int i;
		undosavegame();
		// Turn number rises only when play returns to Player1, so Player1 then Player2 both play
		// turn 1, then both play turn 2.
		if (player == "Player1") {
			player = "Player2";
		} else {
			player = "Player1";
			turnnumber++;
		}
		// Night falls on turns 7, 14 and 21. Scoring runs only when night begins: Player2 ending
		// turn 6 triggers it, Player1 ending turn 7 does not because NIGHT is already 1.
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
		// Only the side about to move gets fresh movement. At night that is 2 points, and each of
		// its active units regains one morale and one strength up to their maxima.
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
			// Fired flags of all units on both sides are cleared, so artillery can fire again
			// during the new turn.
			areaview.unit[i].fired = 0;
			// Arrivals become active when their turn comes, but units left without strength stay
			// off the map.
			if (areaview.unit[i].turnarrives <= turnnumber) {
				if(areaview.unit[i].str>0) {
					//if unit is dead, we just keep them inactive;
					areaview.unit[i].active = 1;
				}
			} 
		}
		recalcborderstr();
		cleanupselections(0);
		// Visibility and artillery ranges on all seven borders of every area are wiped before
		// allview rebuilds them.
		for (i = 0; i < numareas; i++) {
			for (int j = 0; j < 7; j++) {
				areaview.areas[i].border[j].visible = 0;
				areaview.areas[i].border[j].artvisible = 0;
				areaview.areas[i].border[j].range = 99;
			}
		}	
		// During the AI's turn allview gets the human side, so the screen keeps showing what the
		// human can see.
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
		// rchecker 2 hands control to the AI, and 1 waits for human input. A game over (-1)
		// set by victorycheck above stays until a button of its dialog is pressed.
		if (player == aiplayer) {
			// hand the turn to the AI
			RUNDELAY = 500;
			areaview.setupstratmap(areaview.stratmaptype);   // set input values from the strategy map
			aistrategysetup1();
			if (rchecker != -1) rchecker = 2;
		} else if (rchecker != -1) {
			rchecker = 1;
		}
		
	}



	

	/**
	 * Same hand-over as endturn, without the autosave and with the message marked Your turn;
	 * allview gets the side now moving, which is the human one.
	 */
	public void aiendturn() {
		// end the AI's turn and start the next player's turn
		int i;
		aistart = 0;
		// Restores the normal tick delay in case the last AI attack raised it to 3000.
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
		// The human's routed units are handled by the tick loop before the human gets control.
		if (rchecker != -1) rchecker = 1;
		
	}

	
	/**
	 * Scores only on night turns, from vp1 and vp2 as counted by cleanupselections, with vp1 as
	 * the Confederate score. Later tests overwrite earlier ones: a gap of 1 is a minor victory, 2
	 * or 3 a victory, 4 or more a major one. With vp1 6 and vp2 3, 6-1>3 holds but 6-3>3 does not,
	 * giving Confederate Victory.
	 */
	public void victorycheck() {
		String victory = "";
		if (turnnumber == 7 || turnnumber == 14 || turnnumber == 21) {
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
		// On those turns one of the results always applies, so the game-over dialog always opens;
		// rchecker -1 then stops all tick phases and taps until a button resumes play.
		if (victory != "") {
			// game over - show the result dialog
			rchecker = -1;
			final String victorystr = victory;
	        String thetitle = "GAME OVER! " + victory;
	        final Dialog ngdialog = new Dialog(bullrun1main.this);
	        ngdialog.setContentView(R.layout.gameoptsxml);
	        ngdialog.setTitle(thetitle);
	        // The dialog cannot be cancelled, so one of its buttons must decide how play goes on.
	        ngdialog.setCancelable(false);
	        TextView ngtext = (TextView) ngdialog.findViewById(R.id.TextView01);
	        ngtext.setBackgroundResource(android.R.color.white);
	        ngtext.setTextColor(Color.BLACK);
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
	            // Review mode: every unit visible, fog off and player none, so taps can inspect
	            // any unit and the menu tap reopens this dialog.
	            for (int i=0; i < numunits; i++) {
	            	areaview.unit[i].alwaysvisible = 1;
	            }
	            areaview.NIGHT = 0;
	            areaview.alwaysvisible = 1;
	            player = "none";
	            aiplayer = "none";
	            rchecker = 0;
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
	        // The fourth button starts a new game in review mode and continues the current one
	        // otherwise.
	        if (player=="none") {
	        	goptbutton.setText("New game");
	        } else {
	        	goptbutton.setText("Keep playing");
	        }
	        goptbutton.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	        	ngdialog.dismiss();
	        	// A new game resets sides, turn and fog, then calls onCreate again, which adds a
	        	// new map view and reruns setup.
	        	if (player=="none") {	
	        		RUNDELAY = 500;
	        		rchecker = 0;
	        		player = "Player1";
	        		aiplayer = "";
	        		turnnumber = 1;
	        		areaview.NIGHT = 0;
	        		areaview.alwaysvisible = 0;
	        		onCreate(null);
	        	} else {
	        		// the turn goes on as endturn or aiendturn would have started it
	        		rchecker = (player == aiplayer) ? 2 : 1;
	        	}
	            }
	        });

	        Button button05 = (Button) ngdialog.findViewById(R.id.ngButton05);
	        button05.setVisibility(View.GONE);	
	     
	    ngdialog.show();   

		}
		
	}

	/**
	 * Losses are summed as maxstr minus str, units owned by Player1 as Confederate and all others
	 * as Union. The unit list then prints a header whenever owner, corps or division differs from
	 * the previous unit, so the grouping relies on the unit order.
	 */
	public void victorystats(String victory) {
		int totalp1losses = 0;
		int totalp2losses = 0;
		String detail = "";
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
		
		for (int i = 0; i < numunits; i++) {
			if (i>0) {
				// The UNION header appears on any owner change, so the listing expects all
				// Confederate units before all Union units.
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
			intxt.setTextColor(Color.BLACK);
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



	public int checkselectionsdiff(int uid) {
		// if the unit to move is different (infantry or art) to a unit that
		// is selected, return 1
		int returner = 0;
		// The unit itself is skipped; any other selected unit that differs from it in being
		// artillery makes the result 1.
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

	public int lowestmover() {
		// return the id of the unit selected with the fewest moves left
		int lowestsofar = 999;
		// Ties keep the lowest index because only a strictly smaller count replaces the choice; -1
		// when nothing is selected.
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
			if (areaview.areas[said].border[6].selected > 0) {
				sbid = 6;
			}
		} else {
			// select the single border that is selected that also has
			// a.link=said2
			counter = 0;
			// With one highlighted border that border is used. With several, the one leading to
			// said2 wins; if none leads there, the last highlighted border found is kept.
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
			// Counts movable units of the side to move in the area: two or more open the unit
			// panel, exactly one is selected directly, none leaves nothing selected.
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

	
	
	// border selected: 1 = move destination, 2 = artillery target
	public void touchedselected(int said,int sbid){
		// selected 1 moves every selected unit to area said on border sbid and charges that
		// border's movecost; selected 2 fires the selected artillery at said.
		switch (areaview.areas[said].border[sbid].selected) {
		case 1:
			// keepmv -1 makes cleanupselections keep units that still have movement selected; any
			// combat sets it to 0 to end the move for all.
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
			// Entering a centre: with no enemy there, adjacent enemy artillery fires at the new
			// area. With enemy present, enemy artillery and adjacent enemies first fire into the
			// area the attack comes from, then close combat runs if attackers survive.
			if (sbid==6){
				// areafrom reads origaid set just above and the movecost marks still on the map,
				// so it has to run before any cleanup.
				int afrom = areafrom();
				if (enemypresent (said,player)==0){
					firefromart(said);
				}
				else {
					keepmv=0;
					firefromart(afrom);
					adjacentcombatcheck(afrom);
					if (selectedunitscount()>0){
						combat(afrom,said);
					}
				}
			}
			else {
				// Moving onto a border facing an enemy-held border starts an exchange that repeats
				// until no attacker stays selected or the opposite border is empty.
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
	
	/**
	 * Selects one unit and marks where it can go: the centres of areas reachable within its
	 * movement, through moverecursecost, and the borders of its own area as redeploy spots costing
	 * 1.
	 */
	public void touchedunit(int suid){
		cleanupselections(1);
		areaview.unit[suid].selected=1;
		// An unmoved unit below full morale switches the menu tap to Rally.
		if (areaview.unit[suid].morale < areaview.unit[suid].maxmorale && areaview.unit[suid].movmtleft == areaview.unit[suid].movmt){
			menutype = 1;
		}
		if (menutype ==1){
			areaview.dkbitmap.changemenubitmap("Rally","Turn "+Integer.toString(turnnumber));
			menuiv.setImageBitmap(areaview.dkbitmap.menubitmap);
		}
		if (areaview.unit[suid].utype == "Artillery" && areaview.unit[suid].fired==0 && areaview.unit[suid].movmt==areaview.unit[suid].movmtleft) selectarttargets(suid);
		int i;
		// Leaving from a border other than the one being crossed adds 2 to the start cost; from
		// the centre or from that border the count starts at 0.
		for (i=0;i<6;i++){
			if (areaview.areas[areaview.unit[suid].aid].border[i].link != -1) {
				if (areaview.unit[suid].bid!=i && areaview.unit[suid].bid != 6) moverecursecost(suid,areaview.unit[suid].aid,areaview.areas[areaview.unit[suid].aid].border[i].link,2);
				else moverecursecost(suid,areaview.unit[suid].aid,areaview.areas[areaview.unit[suid].aid].border[i].link,0);
			}
		}
		for (i=0;i<7;i++){
			// Artillery never redeploys inside its area; other units may use any border that keeps
			// the stack under its strength limit.
			if (areaview.unit[suid].movmtleft > 0 && stackcheck(suid,areaview.unit[suid].aid,i)!=-1 && areaview.unit[suid].utype != "Artillery"){ 
				areaview.areas[areaview.unit[suid].aid].border[i].selected=1;
				areaview.areas[areaview.unit[suid].aid].border[i].movecost=1;
			}
		}
		// The unit's own spot is unmarked, so tapping it does nothing.
		areaview.areas[areaview.unit[suid].aid].border[areaview.unit[suid].bid].selected = 0;
		areaview.areas[areaview.unit[suid].aid].border[areaview.unit[suid].bid].movecost = 99;
		areaview.invalidate();
	}
	
	/**
	 * Depth-first search marking reachable area centres with the cheapest total found. An area is
	 * marked when the step is allowed, fits in movmtleft, beats its recorded cost and has stack
	 * room or no enemy; it is searched onward only with movement to spare and no enemy in it. With
	 * 6 movement and steps of 2, areas at 2, 4 and 6 are marked and the last is not searched
	 * further.
	 */
	public void moverecursecost(int suid,int afrom, int ato, int costsofar){
		int mvcost = areaview.movecost(afrom,ato,suid);
		if (mvcost > -1 && mvcost + costsofar <= areaview.unit[suid].movmtleft && costsofar + mvcost < areaview.areas[ato].border[6].movecost &&
				(stackcheck(suid,ato,6)!=-1 || enemypresent (ato,player)==0)){
			areaview.areas[ato].border[6].movecost =costsofar+mvcost;
			areaview.areas[ato].border[6].selected=1;
			for (int i=0;i<6;i++){
				if ((areaview.areas[ato].border[i].link != -1) && (costsofar+mvcost < areaview.unit[suid].movmtleft) && (areaview.areas[ato].border[i].link != afrom) && (enemypresent (ato,player)==0))
					moverecursecost(suid,ato,areaview.areas[ato].border[i].link,costsofar+mvcost);
			}
		}		
	}
	
	/**
	 * Searches outward from every linked neighbour up to the unit's range.
	 */
	public void selectarttargets (int suid){
		areaview.initialiseview(suid,2);
		int i;
		for (i=0;i<6;i++){
			if (areaview.areas[areaview.unit[suid].aid].border[i].link != -1)
				artrecursecost (suid,areaview.unit[suid].aid,areaview.areas[areaview.unit[suid].aid].border[i].link,0,areaview.unit[suid].range);
		}		
	}
	
	/**
	 * Counts steps outward; an area holding an active unit of another side, whose centre is
	 * artillery-visible, is marked selected 2 with its step count. A marked area is not updated
	 * again, so it keeps the range of the first path that reached it.
	 */
	public void artrecursecost (int suid,int afrom, int ato, int costsofar, int range){
		if (costsofar < range){
			costsofar ++;
			for (int i=0;i<numunits;i++){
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
	
	/**
	 * Border of afrom that links to ato, or -1; if several link, the highest index wins.
	 */
	public int borderfromto (int afrom, int ato){
		int returner = -1;
		for (int i=0;i<6;i++){
			if (areaview.areas[afrom].border[i].link == ato)returner=i;
		}
		return returner;
	}
	
	/**
	 * Returns 1 when the unit fits and -1 otherwise: its strength plus the strength already there
	 * must stay under 50 on a border or 90 in the centre. A 12-point unit joining 40 gives 52,
	 * allowed in a centre but not on a border.
	 */
	public int stackcheck (int suid, int ato,int bto){
		int returner=-1;
		int strtotal=areaview.unit[suid].str+strinhex(ato,bto);
		if (bto <6 && strtotal<sidestack) returner = 1;
		if (bto ==6 && strtotal<centrestack) returner = 1;
		return returner;
	}
	
	/**
	 * Counts active units in the area not owned by friendplayer; the result is a number of units,
	 * not strength.
	 */
	public int enemypresent(int said,String friendplayer){
		int returner = 0;
		for (int i=0;i < numunits;i++){
			if (areaview.unit[i].active==1 && areaview.unit[i].aid==said && areaview.unit[i].owner != friendplayer){returner++;}
		}
		return returner;
	}

	/**
	 * Adds the counts of said and of its neighbours other than saidfrom, giving the enemies within
	 * two steps of the caller's area.
	 */
	public int enemywithin2(int said,int saidfrom,String friendplayer){
		int returner = enemypresent(said,friendplayer);
		for (int j=0;j<6;j++){
			if (areaview.areas[said].border[j].link != -1 && areaview.areas[said].border[j].link != saidfrom) returner += enemypresent (areaview.areas[said].border[j].link,friendplayer);
		}
		return returner;
	}

	
	/**
	 * Total strength of active units standing on border sbid of area said.
	 */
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
	 * whattoclean picks the work: below 2 clears highlights, ranges and costs; 0 and 2 also
	 * deselect every unit, take new loss baselines and recount dead units and victory points; -1
	 * keeps units that can still move selected so a group can continue; 1 clears only the map
	 * marks. The menu image always returns to Menu.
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
				// Active units set their area's lastowner, which the objective count reads; units
				// counted dead here feed the loss points.
				if (areaview.unit[i].active == 1){ 
					areaview.areas[areaview.unit[i].aid].lastowner = areaview.unit[i].owner;
				}
				else {
					if (areaview.unit[i].str < 1) {if (areaview.unit[i].owner=="Player1") areaview.dkbitmap.dead1++; else areaview.dkbitmap.dead2++; } 
					}
			} 
			areaview.dkbitmap.vp1=0;areaview.dkbitmap.vp2=0;
			for (int i=0;i<areaview.objectives.length;i++){
				// Each objective scores 1 for its last owner; any objective not held by Player1,
				// including one never held, counts for Player2.
				if (areaview.areas[areaview.objectives[i]].lastowner == "Player1") areaview.dkbitmap.vp1++; else areaview.dkbitmap.vp2++;
			}
			// Every ten dead units give the opponent one point, up to four: 23 dead Player1 units
			// add 2 to vp2.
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
				// Units that can still move stay selected and the one with least movement is
				// remembered; ties keep the lowest index.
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
				// In this mode every unit without strength counts as dead, whether active or not.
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
		// Calling touchedunit again redraws the reachable areas for the group still selected.
		if (stillmovers >-1) touchedunit(stillmovers);
	}

	/**
	 * Rebuilds border owners, arm strengths and unit counts from the unit list, deactivates units
	 * without strength, updates area and strategy-map owners and rebuilds visibility. Call it
	 * after anything that moves, kills or changes units.
	 */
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
			// Units with no strength are deactivated here, so they stop counting in every later
			// loop that tests active.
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
		// A strategy entry whose area is empty keeps its previous owner.
		for (int i=0;i<areaview.stratmap.length;i++){
			if (areaview.areas[areaview.stratmap[i].aid].border[6].owner != "")areaview.stratmap[i].owner = areaview.areas[areaview.stratmap[i].aid].border[6].owner;
		}
		// During the AI's turn visibility is rebuilt for the human side.
		if (player==aiplayer){
			if (aiplayer=="Player1") areaview.allview("Player2");
			else areaview.allview("Player1");
		} else areaview.allview(player);
		areaview.invalidate();
	}

	/**
	 * Each selected artillery rolls once per strength point: the strength chance is 60 divided by
	 * range plus the terrain bonus, the morale chance 10 divided by range, in integer division.
	 * Range 1 gives 60% and 10%, range 2 30% and 5%, range 3 20% and 3%. Firing uses up the unit's
	 * movement.
	 */
	public void artfire (int aid){
		int strhits = 0;
		int moralehits=0;
		int artbonus = areaview.combatbonus(0,aid,"attacker","artillery");
		for (int i=0;i<numunits;i++){
			if (areaview.unit[i].selected ==1){
				for (int j=0;j<areaview.unit[i].str;j++){
					Random r = new Random();
					int randar = r.nextInt(100);
					if (randar < (RANGEDARTSTRHIT/areaview.areas[aid].border[6].range)+artbonus) strhits++;
					randar = r.nextInt(100);
					if (randar < (RANGEDARTMRLHIT/areaview.areas[aid].border[6].range))moralehits++;
				}
				areaview.unit[i].fired = 1;
				areaview.unit[i].movmtleft=0;
			}
		}
		areaview.newtext("Artillery fire: "+Integer.toString(strhits)+" str hits, "+Integer.toString(moralehits)+" morale hits",1);
		// Hits go to every unit not owned by the firing side in the target area, artillery
		// included.
		takehits(aid,-1,strhits,"str",player,1);
		takehits(aid,-1,moralehits,"morale",player,1);
		recalcborderstr();
	}

	/**
	 * For each neighbour of ato, enemy units on its border facing ato fire into ato.
	 */
	public void adjacentcombatcheck (int ato){
		for (int i=0;i<6;i++){
			if (areaview.areas[ato].border[i].link != -1 && enemypresenthexside(areaview.areas[ato].border[i].link,hexsideid(areaview.areas[ato].border[i].link,ato))>0)
				adjfiring(areaview.areas[ato].border[i].link,hexsideid(areaview.areas[ato].border[i].link,ato));
		}
	}

	/**
	 * Border of hfrom facing hto, or -1; highest index wins if several match.
	 */
	public int hexsideid (int hfrom, int hto){
		int returner = -1;
		for (int i=0;i<6;i++){
			if (areaview.areas[hfrom].border[i].link == hto)returner=i;
		}
		return returner;
	}

	/**
	 * 1 if any active unit not of the side to move stands on that border, else 0.
	 */
	public int enemypresenthexside(int aid,int bid){
		int returner = 0;
		for (int i=0;i < numunits;i++){
			if (areaview.unit[i].owner != player && areaview.unit[i].active == 1 && areaview.unit[i].aid==aid && areaview.unit[i].bid == bid) returner = 1;
		}
		return returner;
	}
	/**
	 * Units not of the side to move, on border firebid of fireaid, fire into the area across that
	 * border: artillery at 30% plus terrain bonus for strength and 15% for morale per strength
	 * point, others at 8% and 7%. Each firer is marked as having fired.
	 */
	public void adjfiring (int fireaid,int firebid){
		int strhits = 0;
		int moralehits=0;
		int chancestr;
		int chancemrl;
		int firinghappened=0;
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
			// The firing side is the one not moving, so it is passed as hitter and the hits fall
			// on the moving side.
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

	/**
	 * Removes a unit whose strength fell below 1 and counts it for the opponent's loss points; an
	 * inactive unit is skipped, so each loss is counted once.
	 */
	public void checkdead (int uid){
		if (areaview.unit[uid].str < 1 && areaview.unit[uid].active ==1){ 
			areaview.unit[uid].str=0;
			areaview.unit[uid].active=0;
			areaview.unit[uid].selected=0;
			areaview.newtext(areaview.unit[uid].uname+" eliminated",1);
			if (areaview.unit[uid].owner =="Player1") areaview.dkbitmap.dead1++;else areaview.dkbitmap.dead2++;
		} 
	}
	
	/**
	 * Morale thresholds after a morale hit: under 5 the unit stops moving, under 3 it drops out of
	 * the selection and falls back to its area centre, under 1 it is held at 0 and loses one
	 * strength instead.
	 */
	public void checkmorale(int uid){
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


    /**
     * Artillery not of the side to move, in the centre of any neighbour of targetarea and unfired
     * this turn, fires once at it: 30% strength and 15% morale per strength point, against all
     * units of the moving side there.
     */
    public void firefromart (int targetarea) {
        int yesfire = 0;
        int strhits = 0;
        int moralehits = 0;
        for (int j=0;j<6;j=j+1) {
            if (this.areaview.areas[targetarea].border[j].link!=-1) {
                int firefrom = areaview.areas[targetarea].border[j].link;
                for (int i = 0; i<numunits;i=i+1) {
                    if (areaview.unit[i].active==1 && areaview.unit[i].owner!=player && areaview.unit[i].utype=="Artillery" && areaview.unit[i].aid==firefrom && areaview.unit[i].bid== 6 && areaview.unit[i].fired ==0){
                        areaview.unit[i].fired =1;
                        yesfire = 1;
                        for (int k = 0; k<areaview.unit[i].str; k=k+1) {
                            Random r = new Random();
                            int randar = r.nextInt(100);
                            if (randar<ADJARTSTRHIT) {
                                strhits = strhits+1;
                            }
                            randar = r.nextInt(100);
                            if (randar<ADJARTMRLHIT) {
                                moralehits = moralehits+1;
                            }
                        }
                    }
                }
            }
        }
        if (yesfire==1) {
            if (player == "Player1") {
                takehits (targetarea,-1,strhits,"str","Player2",1);
                takehits (targetarea,-1,moralehits,"morale","Player2",1);
            } else {
                takehits (targetarea,-1,strhits,"str","Player1",1);
                takehits (targetarea,-1,moralehits,"morale","Player1",1);
            }
            areaview.newtext("Artillery fire: " +Integer.toString(strhits)+" Str, "+Integer.toString(moralehits)+" Morale",1);
        }
    }
    
    public int selectedunitscount () {
        int returner = 0;
        for (int i = 0; i<this.numunits;i=i+1) {
            if (areaview.unit[i].selected==1) {
                returner=returner+1;
            }
        }
        return returner;
    }
    
    /**
     * Finds the area an attack comes from: the first selected unit's new area, then among its
     * enemy-free neighbours the one with the lowest marked movecost. The unit's previous area wins
     * whenever it is adjacent and is used when nothing else fits.
     */
    public int areafrom () {
        int returner = -1;
        int leastmove = 99;
        int ato=-1;
        int atid=-1;
        for (int i = 0; i<this.numunits;i=i+1) {
            if (this.areaview.unit[i].selected==1) {   
                ato=this.areaview.unit[i].aid;
                atid=i;
                i=numunits;
            }
        }
        for (int j=0; j<6; j=j+1) {
            if (areaview.areas[ato].border[j].link!=-1) {
                int tempafrom = areaview.areas[ato].border[j].link;
                // Unmarked neighbours carry movecost 99 from cleanupselections and can never beat
                // the start value of 99.
                if (areaview.areas[tempafrom].border[6].movecost>0 && areaview.areas[tempafrom].border[6].movecost<leastmove && enemypresent(tempafrom,player)==0) {
                    leastmove = areaview.areas[tempafrom].border[6].movecost;
                    returner = tempafrom;
                }
            }
        }
        for (int j=0; j<6; j=j+1) {
            if (areaview.areas[ato].border[j].link!=-1) {
                if (areaview.areas[ato].border[j].link==areaview.unit[atid].origaid) {
                    returner=areaview.areas[ato].border[j].link;
                }
            }
        }
        if (returner==-1) {
            returner=areaview.unit[atid].origaid;
        }
        return returner;
    }
    
    public int enemypresentoppositeborder (int aidfrom, int bidfrom) { // all enemy units, selected or not (i.e. local attack strength)
        int returner = 0;
        int enemyaid = this.areaview.areas[aidfrom].border[bidfrom].link;
        int enemybid = -1;
        // enemybid is the neighbour's border pointing back at aidfrom.
        for (int j=0; j<6; j=j+1) {
            if (this.areaview.areas[enemyaid].border[j].link==aidfrom) {
                enemybid = j;
            }
        }
        for (int i = 0; i<this.numunits;i=i+1) {
            if (this.areaview.unit[i].active==1 && this.areaview.unit[i].owner!=player && this.areaview.unit[i].aid==enemyaid && this.areaview.unit[i].bid==enemybid) {
                returner = returner + this.areaview.unit[i].str;
            }
        }
        return returner;
    }
    
    /**
     * One round of a border fight. Defenders on the facing border fire first; surviving selected
     * attackers then roll 5% strength and 4% morale per strength point against that border only.
     * The caller repeats rounds while attackers and defenders remain.
     */
    public void disputeadjacent(int attaid, int attbid) {
        int enemyaid = this.areaview.areas[attaid].border[attbid].link;
        int enemybid = -1;
        for (int j=0; j<6; j=j+1) {
            if (this.areaview.areas[enemyaid].border[j].link==attaid) {
                enemybid = j;
            }
        }
        this.adjfiring(enemyaid,enemybid);
        int strhits = 0;
        int moralehits = 0;
        if (this.selectedunitscount()>0) {
            for (int i = 0; i<this.numunits;i=i+1) {
                if (this.areaview.unit[i].selected==1) {
                    for (int k = 0; k<this.areaview.unit[i].str; k=k+1) {
                        Random r = new Random();
                        int randar = r.nextInt(100);
                        if (randar<this.ATTACKERSTRHIT) {
                            strhits = strhits+1;
                        }
                        randar = r.nextInt(100);
                        if (randar<this.ATTACKERMRLHIT) {
                            moralehits = moralehits+1;
                        }
                    }
                }
            }
            if (strhits>0) {
                this.takehits (enemyaid,enemybid, strhits, "str",this.player,1);
            }
            if (moralehits>0) {
                this.takehits (enemyaid,enemybid, moralehits, "morale",this.player,1);
            }
            this.areaview.newtext("Adjacent fire back: "+Integer.toString(strhits)+" str hits, "+Integer.toString(moralehits)+" morale hits",0);
            // Border cleared: attackers on attbid stop there with 2 more movement spent, and
            // attackers below morale 3 are placed on attaid and attbid with no movement.
            if (this.enemypresentoppositeborder(attaid,attbid)==0) {
                for (int i = 0; i<this.numunits;i=i+1) {
                    if (this.areaview.unit[i].selected==1) {
                        if (this.areaview.unit[i].bid==attbid) {
                            this.areaview.unit[i].selected=0;
                            this.areaview.unit[i].movmtleft=this.areaview.unit[i].movmtleft-2;
                        }
                        if (this.areaview.unit[i].morale<3) {
                            this.areaview.unit[i].movmtleft=0;
                            this.areaview.unit[i].selected=0;
                            this.areaview.unit[i].bid=attbid;
                            this.areaview.unit[i].aid=attaid;
                        }
                    }
                }
            }
        }
    }

    /**
     * Spreads hits one per eligible unit in index order, passing again for what is left. Eligible
     * means active, in aid, on border bid or any when bid is -1, not owned by hitter, and
     * artillery only when artinc is 1. Five hits on two units give 2, then 2, then 1.
     */
    public void takehits (int aid, int bid, int hits, String htype, String hitter, int artinc) {
        int hitstaken = 0;
        int ahit = 0;
        if (hits>0) {
            for (int i = 0; i<this.numunits;i=i+1) { 
                if (this.areaview.unit[i].active==1 && this.areaview.unit[i].aid==aid && this.areaview.unit[i].owner!=hitter && (this.areaview.unit[i].bid==bid||bid==-1)&& (this.areaview.unit[i].utype!="Artillery"||artinc==1)) {
                    hitstaken=hitstaken+1;
                    ahit=ahit+1;
                    if (htype=="str") {
                        this.areaview.unit[i].str=this.areaview.unit[i].str-1;
                        this.checkdead (i);
                    } else {
                        this.areaview.unit[i].morale=this.areaview.unit[i].morale-1;
                        this.checkmorale (i);
                    }
                }
                if (hitstaken==hits) {
                    i=this.numunits;
                }
            }
        }
        // Another pass needs at least one unit hit in this one, so when no unit is eligible the
        // remaining hits are dropped.
        if (hitstaken<hits && ahit>0 && hits>0) {
            this.takehits (aid,bid,hits-hitstaken,htype,hitter,artinc);
        }
    }

    /**
     * Close combat after attackers enter ato from afrom, fought in rounds through recursion. A
     * defended facing border is fought first; flank defenders turn to the centre losing morale;
     * routed defenders and unsupported artillery retreat; both sides fire at once; hit units roll
     * morale; if both still stand, everyone loses a morale level before the next round.
     */
    public void combat (int afrom, int ato) {
        int attok=0;
        int defok=0;
        int borderfighthappens = 0;
        for (int i=0; i<this.numunits;i=i+1) {
            // borderfinder(ato, afrom) is ato's border facing the attack; non-artillery defenders
            // there have to be beaten before the area fight.
            if (this.areaview.unit[i].active==1 && this.areaview.unit[i].aid==ato && this.areaview.unit[i].bid==borderfinder (ato,afrom) && this.areaview.unit[i].bid!=6 && this.areaview.unit[i].owner!=player&& this.areaview.unit[i].utype!="Artillery") {
                borderfighthappens=1;
                i = this.numunits;
            }
        }

        // border combat section        
     
        if (borderfighthappens==1) {
            this.combatborder(afrom,ato);
        }

        // clear out any defending units on the wrong border
        
        for (int i=0; i<this.numunits;i=i+1) {
            if (this.areaview.unit[i].active==1 && this.areaview.unit[i].aid==ato && this.areaview.unit[i].owner!=player) {
                defok=1;
            }
            if (this.areaview.unit[i].selected==1) {
                attok=1;
            }
        }
        
        if (attok+defok==2) {
            for (int i=0; i<this.numunits;i=i+1) {
                // Defenders on other borders lose one morale and are moved to the centre to face
                // the attack.
                if (this.areaview.unit[i].active==1 && this.areaview.unit[i].aid==ato && this.areaview.unit[i].bid!=borderfinder(ato,afrom) && this.areaview.unit[i].bid!=6 && this.areaview.unit[i].owner!=this.player) {
                    this.areaview.unit[i].morale=this.areaview.unit[i].morale-1;
                    this.areaview.unit[i].bid = 6;
                }
            }
            int artysupported = 0;
            for (int i=0; i<this.numunits;i=i+1) {
                // Routed defenders retreat away from afrom losing half their strength; dead ones
                // are removed.
                if (this.areaview.unit[i].active==1 && this.areaview.unit[i].aid==ato && this.areaview.unit[i].morale<1 && this.areaview.unit[i].owner!=this.player) {
                    if (this.areaview.unit[i].str<1) {
                        this.checkdead (i);
                    } else {
                        this.retreat (i,afrom,1);
                    }
                }
                // artysupported becomes 1 if any non-artillery defender with morale above 1 is
                // present; without one, every active artillery unit in the area retreats with step
                // loss.
                if (this.areaview.unit[i].active==1 && this.areaview.unit[i].aid==ato && this.areaview.unit[i].morale>1&&this.areaview.unit[i].utype!="Artillery" && this.areaview.unit[i].owner!=this.player) {
                            artysupported=1;
                }
            }
            if (artysupported==0) {
                for (int i=0; i<this.numunits;i=i+1) {
                    if (this.areaview.unit[i].active==1 && this.areaview.unit[i].aid==ato && this.areaview.unit[i].utype=="Artillery") {
                            this.retreat (i,afrom,1);
                    }
                }
            }
        }
        
        // combat section        

        defok=0;
        attok=0;
        int attstrhits=0;
        int defstrhits=0;
        for (int i=0; i<this.numunits;i=i+1) {
            if (this.areaview.unit[i].active==1 && this.areaview.unit[i].aid==ato && this.areaview.unit[i].owner!=this.player) {
                defok=1;
            }
            if (this.areaview.unit[i].selected==1) {
                attok=1;
                // Each round costs every selected attacker 1 movement, never going below 0.
                this.areaview.unit[i].movmtleft=this.areaview.unit[i].movmtleft-1;
                if (this.areaview.unit[i].movmtleft<0) {
                    this.areaview.unit[i].movmtleft=0;
                }
            }
        }
        
        if (attok+defok==2) { // 2 means both attackers and defenders present
            int abonus=this.areaview.combatbonus(afrom,ato,"attacker","combat");
            int dbonus=this.areaview.combatbonus(afrom,ato,"defender","combat");
            for (int i=0; i<this.numunits;i=i+1) {
                // intrastr snapshots each unit's strength so the morale rolls below only test
                // units hit in this exchange.
                this.areaview.unit[i].intrastr=this.areaview.unit[i].str; // keep a record of strengths before fighting
                if (this.areaview.unit[i].active==1 && this.areaview.unit[i].aid==ato) {
                    if (this.areaview.unit[i].owner==this.player) {
                        for (int k = 0; k<this.areaview.unit[i].str; k=k+1) {
                            Random r = new Random();
                            int randar = r.nextInt(100);
                            // Every unit in ato fires: units of the moving side at 5% plus the
                            // attack bonus per strength point, the others at 7% plus the defence
                            // bonus.
                            if (randar<this.ATTACKERSTRHIT+abonus) {
                                attstrhits = attstrhits+1;
                            }
                        }
                    } else {
                        for (int k = 0; k<this.areaview.unit[i].str; k=k+1) {
                            Random r = new Random();
                            int randar = r.nextInt(100);
                            if (randar<this.DEFENDERSTRHIT+dbonus) {
                                defstrhits=defstrhits+1;
                            }
                        }
                    }
                }
            }
            
            // Both exchanges use artinc 0, so artillery in ato takes no hits from them.
            this.takehits (ato,-1,attstrhits,"str",this.player,0);
            if (this.player == "Player1") {
                this.takehits (ato,-1,defstrhits,"str","Player2",0);
            } else {
                this.takehits (ato,-1,defstrhits,"str","Player1",0);
            }
            
            for (int i=0; i<this.numunits;i=i+1) {
                if (this.areaview.unit[i].str<this.areaview.unit[i].intrastr && this.areaview.unit[i].active==1 && this.areaview.unit[i].selected==1) {
                    // A hit attacker that fails its roll stops on afrom's border facing ato, out
                    // of the fight with no movement.
                    if (this.moraleroll(i,0)==0) {
                        this.areaview.unit[i].bid = borderfinder(afrom,ato);
                        this.areaview.unit[i].aid = afrom;
                        this.areaview.unit[i].selected=0;
                        this.areaview.unit[i].movmtleft=0;                        
                    }
                }
            }
            
            for (int i=0; i<this.numunits;i=i+1) {
                if (this.areaview.unit[i].str<this.areaview.unit[i].intrastr && this.areaview.unit[i].active==1 && this.areaview.unit[i].owner!=this.player) {
                    // A hit defender that fails loses one more morale and retreats without step
                    // loss.
                    if (this.moraleroll(i,0)==0) {
                        this.areaview.unit[i].morale=this.areaview.unit[i].morale-1;
                        this.areaview.unit[i].moralecode();
                        this.retreat(i,afrom,0);                        
                    }
                }
            }            
        }

        defok=0;
        attok=0;        
        for (int i=0; i<this.numunits;i=i+1) {
            if (this.areaview.unit[i].active==1 && this.areaview.unit[i].aid==ato && this.areaview.unit[i].owner!=this.player) {
                defok=1;
            }
            if (this.areaview.unit[i].selected==1) {
                attok=1;
            }
        }        

        if (attok+defok==2) {
            // Attrition when both sides remain: attackers falling below morale 2 fall back to
            // afrom's centre and defenders below 1 retreat; attok and defok record who can fight
            // on.
            attok=0;
            defok=0;        
            for (int i=0; i<this.numunits;i=i+1) {
                 if (this.areaview.unit[i].selected==1) {
                    this.areaview.unit[i].morale=this.areaview.unit[i].morale-1;
                    this.areaview.unit[i].moralecode();
                    if (this.areaview.unit[i].morale<2) {
                        this.areaview.unit[i].bid=6;
                        this.areaview.unit[i].aid=afrom;
                        this.areaview.unit[i].selected = 0;
                        this.areaview.unit[i].movmtleft = 0;
                    } else {
                        attok=1;
                    }
                }
            }            
            for (int i=0; i<this.numunits;i=i+1) {
                if (this.areaview.unit[i].active==1 && this.areaview.unit[i].aid==ato && this.areaview.unit[i].owner!=this.player) {
                    this.areaview.unit[i].morale=this.areaview.unit[i].morale-1;
                    this.areaview.unit[i].moralecode();
                    if (this.areaview.unit[i].morale<1) {
                        this.retreat (i,afrom,0);
                    } else {
                        defok=1;
                    }
                }
            }            
        }
        
        // Another round runs only when both sides still have fighters; border 6 tells
        // combatcomment to print the area combat summary.
        if (attok+defok==2) {
            this.combat (afrom,ato);
        } else {
            this.combatcomment(afrom,ato,6);
        }
    }

    /**
     * Border of ato that links to afrom, or -1; highest index wins if several match.
     */
    public int borderfinder (int ato, int afrom) {
        int returner = -1;
        for (int j=0; j<6;j=j+1) {
            if (this.areaview.areas[ato].border[j].link==afrom) {
                returner = j;
            }
        }
        return returner;
    }
    
    /**
     * Fight for ato's border facing afrom. Non-artillery defenders on it fire first at 8% per
     * strength point at the attackers now in ato; hit attackers failing morale fall back.
     * Attackers then fire back at 8%, and hit defenders failing morale go to the centre. If the
     * fight goes on, both sides lose morale or drop out, and the round repeats while both remain.
     */
    public void combatborder (int afrom, int ato) {
        int bid = borderfinder (ato,afrom);
        int borderfighthappens = 0;
        int strhits = 0;
        for (int i=0; i<this.numunits;i=i+1) {
                this.areaview.unit[i].intrastr=this.areaview.unit[i].str; // keep a record of strengths before fighting
                if (this.areaview.unit[i].active==1 && this.areaview.unit[i].aid==ato && this.areaview.unit[i].bid==bid && this.areaview.unit[i].bid!=6 && this.areaview.unit[i].owner!=this.player&& this.areaview.unit[i].utype!="Artillery") {
                    for (int k = 0; k<this.areaview.unit[i].str; k=k+1) {
                            Random r = new Random();
                            int randar = r.nextInt(100);
                            if (randar<this.ADJINFSTRHIT) {
                                strhits = strhits+1;
                            }
                    }
                } 
        }
        // Defender hits land on every moving-side unit in ato, artillery included.
        if (this.player == "Player1") {
            this.takehits (ato,-1,strhits,"str","Player2",1);
        } else {
            this.takehits (ato,-1,strhits,"str","Player1",1);
        }
        if (strhits>0) {
            for (int i=0; i<this.numunits;i=i+1) {
                if (this.areaview.unit[i].selected==1) {
                    if (this.areaview.unit[i].str<this.areaview.unit[i].intrastr) {
                        if (this.moraleroll(i,0)==1) {
                            borderfighthappens = 1;
                        } else {
                            this.areaview.unit[i].selected = 0;
                            this.areaview.unit[i].movmtleft = 0;
                            this.areaview.unit[i].bid=6;
                            this.areaview.unit[i].aid=afrom;
                        }
                    } else {
                        borderfighthappens = 1;
                    }
                }
            }
        } else {
            // With no hits taken every attacker carries on to fire back.
            borderfighthappens = 1;
        }
        strhits=0;
        if (borderfighthappens==1) {
            borderfighthappens = 0;
            for (int i=0; i<this.numunits;i=i+1) {
                if (this.areaview.unit[i].selected==1) {
                    for (int k = 0; k<this.areaview.unit[i].str; k=k+1) {
                            Random r = new Random();
                            int randar = r.nextInt(100);
                            if (randar<this.ADJINFSTRHIT) {
                                strhits = strhits+1;
                            }
                    }
                } 
            }                        
            this.takehits (ato,-1,strhits,"str",this.player,1);
            if (strhits>0) {
                for (int i=0; i<this.numunits;i=i+1) {
                    if (this.areaview.unit[i].active==1 && this.areaview.unit[i].aid==ato && this.areaview.unit[i].bid==bid && this.areaview.unit[i].bid!=6 && this.areaview.unit[i].owner!=this.player && this.areaview.unit[i].utype!="Artillery") {
                        if (this.areaview.unit[i].str<this.areaview.unit[i].intrastr) {
                            if (this.moraleroll(i,0)==1) {
                                borderfighthappens = 1;
                            } else {
                                this.areaview.unit[i].bid=6;
                            }
                        } else {
                            borderfighthappens = 1;
                        }
                    }
                }
            } else {
                borderfighthappens = 1;
            }        
        }

        // Attackers under morale 2 fall back to afrom's centre; the rest lose a level and keep the
        // fight going.
        if (borderfighthappens==1) {
            borderfighthappens = 0;
            for (int i=0; i<this.numunits;i=i+1) {
                if (this.areaview.unit[i].selected==1) {
                    if (this.areaview.unit[i].morale<2) {
                        this.areaview.unit[i].selected = 0;
                        this.areaview.unit[i].movmtleft = 0;
                        this.areaview.unit[i].bid=6;
                        this.areaview.unit[i].aid=afrom;
                    } else {
                        this.areaview.unit[i].morale=this.areaview.unit[i].morale-1;
                        this.areaview.unit[i].moralecode();
                        borderfighthappens = 1;
                    }
                }
            }
        }
        
        // Defenders at morale 1, and any artillery, leave the border for the centre; the rest lose
        // a level and keep it.
        if (borderfighthappens==1) {
            borderfighthappens = 0;
            for (int i=0; i<this.numunits;i=i+1) {
                if (this.areaview.unit[i].active==1 && this.areaview.unit[i].aid==ato && this.areaview.unit[i].bid==bid && this.areaview.unit[i].bid!=6 && this.areaview.unit[i].owner!=this.player) {
                    if (this.areaview.unit[i].morale==1||this.areaview.unit[i].utype=="Artillery") {
                        this.areaview.unit[i].selected = 0;
                        this.areaview.unit[i].movmtleft = 0;
                        this.areaview.unit[i].bid=6;
                    } else {
                        this.areaview.unit[i].morale=this.areaview.unit[i].morale-1;
                        this.areaview.unit[i].moralecode();
                        borderfighthappens = 1;
                    }
                }
            }
        }
        // Recursion continues while both sides still hold on; otherwise the border result is
        // printed.
        if (borderfighthappens==1) {
            this.combatborder(afrom,ato);
        } else {
            this.combatcomment(afrom,ato,bid);
        }        
    }
    
    /**
     * Prints the result and resets strb4 and mrlb4 for every unit, so later messages count only
     * new losses. For a border fight it sums losses by side; for area combat each unit with losses
     * gets its own line.
     */
    public void combatcomment (int afrom, int ato, int bid) {
        String commentary;
        int attlosses=0;
        int deflosses=0;
        if (bid!=6) {
            commentary = "Border taken!";
            for (int i=0; i<this.numunits;i=i+1) {
                if (this.areaview.unit[i].str<this.areaview.unit[i].strb4) {
                    if (this.areaview.unit[i].owner==this.player) {
                        attlosses=attlosses+(this.areaview.unit[i].strb4-this.areaview.unit[i].str);
                    } else {
                        deflosses=deflosses+(this.areaview.unit[i].strb4-this.areaview.unit[i].str);
                    }
                }
                // Units whose morale dropped below 1 during this fight are added to the rout
                // counters of their side.
                if (this.areaview.unit[i].active==1&&this.areaview.unit[i].morale<this.areaview.unit[i].mrlb4&&this.areaview.unit[i].morale<1) {
                    if (areaview.unit[i].owner=="Player1") {
                            areaview.dkbitmap.rout1=areaview.dkbitmap.rout1+1;
                        } else {
                            areaview.dkbitmap.rout2=areaview.dkbitmap.rout2+1;
                    }
                }
                this.areaview.unit[i].strb4 = this.areaview.unit[i].str;
                this.areaview.unit[i].mrlb4 = this.areaview.unit[i].morale;
                // Any active defender still on the contested border turns the message into
                // "Border held!".
                if (this.areaview.unit[i].aid==ato&&this.areaview.unit[i].owner!=this.player&&this.areaview.unit[i].bid==bid&&this.areaview.unit[i].active==1) {
                    commentary="Border held!";
                }
            }
            this.areaview.newtext(commentary +" Attacker losses = "+Integer.toString(attlosses)+", Defender losses = "+Integer.toString(deflosses),0);
        } else {
            commentary = "Draw:";
            // The outcome word is overwritten for each active unit in ato, so the last one by
            // index decides: a moving-side unit gives SUCCEEDS, any other gives FAIL, an empty
            // area leaves Draw.
            for (int i=0; i<this.numunits;i=i+1) {
                if (this.areaview.unit[i].aid==ato&&this.areaview.unit[i].active==1) {
                    if (this.areaview.unit[i].owner==this.player) {
                        commentary="ATTACK - SUCCEEDS:";
                    } else {
                        commentary="ATTACK - FAIL:";
                    }
                }
            }
            this.areaview.newtext(commentary,0);
            for (int i=0; i<this.numunits;i=i+1) {
                if (this.areaview.unit[i].str<this.areaview.unit[i].strb4||this.areaview.unit[i].morale<this.areaview.unit[i].mrlb4) {
                    commentary=this.areaview.unit[i].nation+": "+this.areaview.unit[i].uname+" loses "+Integer.toString(this.areaview.unit[i].strb4-this.areaview.unit[i].str)+" strength, "+Integer.toString((this.areaview.unit[i].mrlb4-this.areaview.unit[i].morale))+" morale";
                    if (this.areaview.unit[i].active==0) {
                        commentary = commentary + " ELIMINATED!";
                    } else {
                        if (this.areaview.unit[i].morale==0) {
                            commentary = commentary + " ROUTED!";
                        }
                    }
                    this.areaview.newtext(commentary,0);
                    if (this.areaview.unit[i].active==1&&this.areaview.unit[i].morale<1) {
                        if (areaview.unit[i].owner=="Player1") {
                            areaview.dkbitmap.rout1=areaview.dkbitmap.rout1+1;
                        } else {
                            areaview.dkbitmap.rout2=areaview.dkbitmap.rout2+1;
                        }
                    }
                    
                }
                this.areaview.unit[i].strb4 = this.areaview.unit[i].str;
                this.areaview.unit[i].mrlb4 = this.areaview.unit[i].morale;                
            }
        }
        this.areaview.dkbitmap.changemenubitmap("Menu","Turn "+Integer.toString(this.turnnumber));
        this.menuiv.setImageBitmap(this.areaview.dkbitmap.menubitmap);
    }
    
	/**
	 * Returns 1 on a pass. With mrmod 0 the roll is 1 to 6 and fails when above morale, so morale
	 * m fails in 6-m cases out of 6: morale 4 fails on 5 or 6, morale 6 never. A larger mrmod
	 * lowers the roll.
	 */
	public int moraleroll(int uid, int mrmod)
	{
		int returner = 1;
		
		Random r = new Random();
		
		int rander = r.nextInt(6) + ( 1 - mrmod);
		
		if (rander > areaview.unit[uid].morale)
		{
			returner = 0;
		}
		
		return returner;
	}
	
	public void retreat(int uid, int afrom, int retreattype)
	{
		/*uid-unit
		afrom-from which area
		retreattype 1=retreat with step loss
		*/
		
		areaview.newtext(areaview.unit[uid].nation + ", " + areaview.unit[uid].uname + " retreats", 0);
		
		// The unit leaves through a border of its current area chosen below, ending in that
		// neighbour's centre with no movement.
		int aid = areaview.unit[uid].aid;
		int retbid = -1;
		
			//find where unit came from
			int entryp = -1;
			for (int p=0; p<6; p++)
			{
				if (areaview.areas[aid].border[p].link == afrom)
				{
					entryp  = p;
				}
			}
		
		
			//try the opposite border first, then the others around it
			int exitp = entryp  + 3;
			// Relative to entry border e the exits tried are e+3, e+4, e+2, e+5 and e+1 modulo 6,
			// each needing a neighbour without enemies; the entry border is never used. If afrom
			// is not adjacent, e is -1 and the order becomes 2, 3, 1, 4, 0.
			if (exitp > 5)
			{
				exitp = exitp - 6;
			}
			
			if (retreatexitcheck(aid, exitp, areaview.unit[uid].owner) == 1)
			{
				retbid = exitp;
			}
			else
			{
				exitp++;
				if (exitp > 5)
				{
					exitp = exitp - 6;
				}
				
				if (retreatexitcheck(aid, exitp, areaview.unit[uid].owner) == 1)
				{
					retbid = exitp;
				}
				else
				{
					exitp = exitp + 4;
					if (exitp > 5)
					{
						exitp = exitp - 6;
					}
					
					if (retreatexitcheck(aid, exitp, areaview.unit[uid].owner) == 1)
					{
						retbid = exitp;
					}
					else
					{	exitp = exitp + 3;
						if (exitp > 5)
						{
							exitp = exitp - 6;
						}
						
						if (retreatexitcheck(aid, exitp, areaview.unit[uid].owner) == 1)
						{
							retbid = exitp;
						}
						else
						{
							exitp = exitp + 2;
							if (exitp > 5)
							{
								exitp = exitp - 6;
							}
							
							if (retreatexitcheck(aid, exitp, areaview.unit[uid].owner) == 1)
							{
								retbid = exitp;
							}
						}
					}
				}
			}
		
		
		
		// No exit: the unit is destroyed. active is cleared directly, so checkdead below does not
		// report or count it; cleanupselections later counts it among dead units.
		if (retbid == -1)
		{
			//eliminated
			areaview.unit[uid].str = 0;
			areaview.unit[uid].active = 0;
		}
		else
		{
			//retreat
			areaview.unit[uid].aid = areaview.areas[aid].border[retbid].link;
			areaview.unit[uid].bid = 6;
			areaview.unit[uid].movmtleft = 0;
		}
		
		// Step loss takes half the strength rounded up: 5 loses 3 and keeps 2, 4 keeps 2, 1 is
		// eliminated.
		if (retreattype == 1)
		{
			//retreat step loss
			areaview.unit[uid].str = areaview.unit[uid].str - (areaview.unit[uid].str + 1)/2;
			checkdead(uid);
		}
		
		recalcborderstr();
	}
	
	/**
	 * 1 when the border leads to an area holding no unit of another owner, else 0.
	 */
	public int retreatexitcheck(int aid, int exitp, String uowner)
	{
		int returner = 0;
		
		if (areaview.areas[aid].border[exitp].link != -1)
		{
			//border leads to an area
			if (enemypresent(areaview.areas[aid].border[exitp].link, uowner) == 0)
			{
				returner = 1;
			}
		}
		
		return returner;
	}
	
	/**
	 * Always uses up the unit's movement. The roll is 0 to maxmorale and succeeds above the
	 * current morale: maxmorale 5 and morale 2 succeed on 3, 4 or 5, half the time. A success adds
	 * one morale.
	 */
	public void rally(int uid)
	{
		//see if unit rallies
			areaview.unit[uid].movmtleft = 0;
		
			Random r = new Random();
			
			int rander = r.nextInt(areaview.unit[uid].maxmorale + 1);
			
			if (rander > areaview.unit[uid].morale)
			{
				areaview.unit[uid].morale++;
				areaview.unit[uid].moralecode();
				areaview.newtext("Rally - Success, " + areaview.unit[uid].uname + " morale now " + areaview.unit[uid].moralecd, 2);
			}
			else
			{
				areaview.newtext("Rally - failed " + areaview.unit[uid].uname, 1);
			}
			
			recalcborderstr();
	}
	
	/**
	 * Replaces the save table with rows in a fixed order: one per unit, one per area, one per
	 * strategy entry, then one misc row. Column names are reused: supply holds bid, visible
	 * origaid, OWNER fired, OTHER morale, ACTIVATE stratid. loadgame reads the rows back by
	 * position, so both must change together.
	 */
	public void savegame()
	{
		SQLiteDatabase db = savedata.getWritableDatabase();
		savedata.deletetables(db);
    	savedata.onCreate(db);
    	// One ContentValues serves every row; each row puts all nine columns, so no value from the
    	// previous row is carried over.
    	ContentValues values = new ContentValues();
    	
    	// One transaction means the rows are committed together, only after
    	// setTransactionSuccessful.
    	db.beginTransaction();//to insert as a group
    	
    	int i;//counter throughout
    	
    	for (i=0; i<numunits; i++)
    	{
    		values.put("aid", areaview.unit[i].aid);
    		values.put("str", areaview.unit[i].str);
    		values.put("mvleft", areaview.unit[i].movmtleft);
    		values.put("active", areaview.unit[i].active);
    		values.put("supply", areaview.unit[i].bid);
    		values.put("visible", areaview.unit[i].origaid);
    		values.put("OWNER", areaview.unit[i].fired);
    		values.put("OTHER", areaview.unit[i].morale);
    		values.put("ACTIVATE", areaview.unit[i].stratid);
    		
    		
    		db.insert("units", null, values);
    	}
    	
    	int playerid;//sql compatible owner id
    	
    	for (i=0; i<numareas; i++)
    	{
    		// Owners are stored as 1 for Player1, 2 for Player2 and 0 for anything else.
    		playerid = 0;
    		if (areaview.areas[i].lastowner == "Player1")
    		{
    			playerid = 1;
    		}
    		if (areaview.areas[i].lastowner == "Player2")
    		{
    			playerid = 2;
    		}
    		
    		values.put("aid", playerid);
    		values.put("str", areaview.areas[i].checked);
    		values.put("mvleft", 0);
    		values.put("active", 0);
    		values.put("supply", 0);
    		values.put("visible", 0);
    		values.put("OWNER", 0);
    		values.put("OTHER", 0);
    		values.put("ACTIVATE", 0);
    		
    		
    		db.insert("units", null, values);
    	}
    	
    	for (i=0; i<areaview.stratmap.length; i++)
    	{
    		playerid = 0;
    		if (areaview.stratmap[i].owner == "Player1")
    		{
    			playerid = 1;
    		}
    		if (areaview.stratmap[i].owner == "Player2")
    		{
    			playerid = 2;
    		}
    		values.put("aid", playerid);
    		values.put("str", areaview.stratmap[i].taken);
    		values.put("mvleft", 0);
    		values.put("active", 0);
    		values.put("supply", 0);
    		values.put("visible", 0);
    		values.put("OWNER", 0);
    		values.put("OTHER", 0);
    		values.put("ACTIVATE", 0);
    		
    		
    		db.insert("units", null, values);
    	}
    	
    	//misc data
    	//turnnumber, player, aiplayer, 
    	values.put("aid", turnnumber);
    	// Misc row: aid holds the turn, str the side to move, mvleft the AI side with 0 for none,
    	// active the tactics option, OWNER the fog setting.
    	if (player == "Player1")
    	{
    		playerid = 1;
    	}
    	else
    	{
    		playerid = 2;
    	}
    	values.put("str", playerid);
    	playerid = 0;
    	if (aiplayer == "Player1")
    	{
    		playerid = 1;
    	}
    	if (aiplayer == "Player2")
    	{
    		playerid = 2;
    	}
    	values.put("mvleft", playerid);
    	values.put("active", aitype);
    	values.put("supply", 0);
		values.put("visible", 0);
		values.put("OWNER", areaview.alwaysvisible);
		values.put("OTHER", 0);
		values.put("ACTIVATE", 0);
		
		db.insert("units", null, values);
    	
    	db.setTransactionSuccessful();
    	
    	db.endTransaction();
    	
    	Toast t = Toast.makeText(this, "Saved",
				   Toast.LENGTH_SHORT);
    	
    	t.show();
	}
	
	/**
	 * Restores a save into the existing map in the order savegame wrote it, reading columns 1 to
	 * 9, then recounts totals. An empty or short table makes the cursor throw, which the dialog
	 * callers show as a No saved game toast.
	 */
	public void loadgame()
	{
		areaview.dkbitmap.dead1 = 0;
		areaview.dkbitmap.dead2 = 0;
		
		SQLiteDatabase db = savedata.getWritableDatabase();
		
		Cursor cursor = db.query("units", null, null, null, null, null, null);
		// The activity manages the cursor's lifecycle, so it is not closed here.
		startManagingCursor(cursor);
		cursor.moveToFirst();
		
		int i;
		
		
		for (i=0; i<numunits; i++)
		{
			// Owner, type and names are not stored; they come from the units built by setup, so a
			// save only fits the same unit list.
			areaview.unit[i].aid = cursor.getInt(1);
			areaview.unit[i].str = cursor.getInt(2);
			areaview.unit[i].movmtleft = cursor.getInt(3);
			areaview.unit[i].active = cursor.getInt(4);
			areaview.unit[i].bid = cursor.getInt(5);
			areaview.unit[i].origaid = cursor.getInt(6);
			areaview.unit[i].fired = cursor.getInt(7);
			areaview.unit[i].morale = cursor.getInt(8);
			areaview.unit[i].moralecode();
			areaview.unit[i].stratid = cursor.getInt(9);
			cursor.moveToNext();
			areaview.unit[i].strb4 = areaview.unit[i].str;
			areaview.unit[i].mrlb4 = areaview.unit[i].morale;
			
			if (areaview.unit[i].str < 1)
			{
				if (areaview.unit[i].owner == "Player1")
				{
					areaview.dkbitmap.dead1 ++;
				}
				else
				{
					areaview.dkbitmap.dead2 ++;
				}
			}
		}
		
		for (int p=0; p<numareas; p++)
		{
			areaview.areas[p].lastowner = "";
			
			if (cursor.getInt(1) == 1)
			{
				areaview.areas[p].lastowner = "Player1";
			}
			if (cursor.getInt(1) == 2)
			{
				areaview.areas[p].lastowner = "Player2";
			}
			
			areaview.areas[p].checked = cursor.getInt(2);
			cursor.moveToNext();
		}
		
		for (i=0; i<areaview.stratmap.length; i++)
		{
			areaview.stratmap[i].owner = "";
			
			if (cursor.getInt(1) == 1)
			{
				areaview.stratmap[i].owner = "Player1";
			}
			if (cursor.getInt(1) == 2)
			{
				areaview.stratmap[i].owner = "Player2";
			}
			
			areaview.stratmap[i].taken = cursor.getInt(2);
			cursor.moveToNext();
			
		}
		
		//misc data
    	//turnnumber, player, aiplayer,
		
		turnnumber = cursor.getInt(1);
		
		// NIGHT is derived from the turn number rather than stored.
		if (turnnumber == 7 || turnnumber == 14 || turnnumber == 21)
		{
			areaview.NIGHT = 1;
		}
		else
		{
			areaview.NIGHT = 0;
		}
		
		if (cursor.getInt(2) == 1)
    	{
    		player = "Player1";
    	}
    	else
    	{
    		player = "Player2";
    	}
			
    	int aip = cursor.getInt(3);
		
    	// A stored 0 is a game with no AI side.
    	aiplayer = "";
    	if (aip == 1)
    	{
    		aiplayer = "Player1";
    	}
    	if (aip == 2)
    	{
    		aiplayer = "Player2";
    	}
    	
    	aitype = cursor.getInt(4);
    	
    	areaview.alwaysvisible = cursor.getInt(7);
    	
		setupdone = 1;
		
		cleanupselections(0);
		recalcborderstr();
		// A zero scroll redraws every area in place, and touchedarea(0, 0) then runs the tap logic
		// on area 0.
		onScroll(null, null, 0, 0);
		touchedarea(0, 0);
		
	}
	
	/**
	 * Writes the same rows as savegame to the autosave store, without a toast; called by endturn,
	 * Back and leaving the app.
	 */
	public void undosavegame()
	{
		SQLiteDatabase db = undodata.getWritableDatabase();
		undodata.deletetables(db);
    	undodata.onCreate(db);
    	ContentValues values = new ContentValues();
    	
    	db.beginTransaction();//to insert as a group
    	
    	int i;//counter throughout
    	
    	for (i=0; i<numunits; i++)
    	{
    		values.put("aid", areaview.unit[i].aid);
    		values.put("str", areaview.unit[i].str);
    		values.put("mvleft", areaview.unit[i].movmtleft);
    		values.put("active", areaview.unit[i].active);
    		values.put("supply", areaview.unit[i].bid);
    		values.put("visible", areaview.unit[i].origaid);
    		values.put("OWNER", areaview.unit[i].fired);
    		values.put("OTHER", areaview.unit[i].morale);
    		values.put("ACTIVATE", areaview.unit[i].stratid);
    		
    		
    		db.insert("units", null, values);
    	}
    	
    	int playerid;//sql compatible owner id
    	
    	for (i=0; i<numareas; i++)
    	{
    		playerid = 0;
    		if (areaview.areas[i].lastowner == "Player1")
    		{
    			playerid = 1;
    		}
    		if (areaview.areas[i].lastowner == "Player2")
    		{
    			playerid = 2;
    		}
    		
    		values.put("aid", playerid);
    		values.put("str", areaview.areas[i].checked);
    		values.put("mvleft", 0);
    		values.put("active", 0);
    		values.put("supply", 0);
    		values.put("visible", 0);
    		values.put("OWNER", 0);
    		values.put("OTHER", 0);
    		values.put("ACTIVATE", 0);
    		
    		
    		db.insert("units", null, values);
    	}
    	
    	for (i=0; i<areaview.stratmap.length; i++)
    	{
    		playerid = 0;
    		if (areaview.stratmap[i].owner == "Player1")
    		{
    			playerid = 1;
    		}
    		if (areaview.stratmap[i].owner == "Player2")
    		{
    			playerid = 2;
    		}
    		values.put("aid", playerid);
    		values.put("str", areaview.stratmap[i].taken);
    		values.put("mvleft", 0);
    		values.put("active", 0);
    		values.put("supply", 0);
    		values.put("visible", 0);
    		values.put("OWNER", 0);
    		values.put("OTHER", 0);
    		values.put("ACTIVATE", 0);
    		
    		
    		db.insert("units", null, values);
    	}
    	
    	//misc data
    	//turnnumber, player, aiplayer, 
    	values.put("aid", turnnumber);
    	if (player == "Player1")
    	{
    		playerid = 1;
    	}
    	else
    	{
    		playerid = 2;
    	}
    	values.put("str", playerid);
    	playerid = 0;
    	if (aiplayer == "Player1")
    	{
    		playerid = 1;
    	}
    	if (aiplayer == "Player2")
    	{
    		playerid = 2;
    	}
    	values.put("mvleft", playerid);
    	values.put("active", aitype);
		values.put("OWNER", areaview.alwaysvisible);
		values.put("OTHER", 0);
		values.put("ACTIVATE", 0);
		
		db.insert("units", null, values);
    	
    	db.setTransactionSuccessful();
    	
    	db.endTransaction();
    	
    	
	}
	
	/**
	 * Same restore as loadgame, reading from the autosave store.
	 */
	public void undoloadgame()
	{
		areaview.dkbitmap.dead1 = 0;
		areaview.dkbitmap.dead2 = 0;
		
		SQLiteDatabase db = undodata.getWritableDatabase();
		Cursor cursor = db.query("units", null, null, null, null, null, null);
		startManagingCursor(cursor);
		cursor.moveToFirst();
		
		int i;
		
		for (i=0; i<numunits; i++)
		{
			areaview.unit[i].aid = cursor.getInt(1);
			areaview.unit[i].str = cursor.getInt(2);
			areaview.unit[i].movmtleft = cursor.getInt(3);
			areaview.unit[i].active = cursor.getInt(4);
			areaview.unit[i].bid = cursor.getInt(5);
			areaview.unit[i].origaid = cursor.getInt(6);
			areaview.unit[i].fired = cursor.getInt(7);
			areaview.unit[i].morale = cursor.getInt(8);
			areaview.unit[i].moralecode();
			areaview.unit[i].stratid = cursor.getInt(9);
			cursor.moveToNext();
			areaview.unit[i].strb4 = areaview.unit[i].str;
			areaview.unit[i].mrlb4 = areaview.unit[i].morale;
			
			if (areaview.unit[i].str < 1)
			{
				if (areaview.unit[i].owner == "Player1")
				{
					areaview.dkbitmap.dead1 ++;
				}
				else
				{
					areaview.dkbitmap.dead2 ++;
				}
			}
		}
		
		for (int p=0; p<numareas; p++)
		{
			areaview.areas[p].lastowner = "";
			
			if (cursor.getInt(1) == 1)
			{
				areaview.areas[p].lastowner = "Player1";
			}
			if (cursor.getInt(1) == 2)
			{
				areaview.areas[p].lastowner = "Player2";
			}
			
			areaview.areas[p].checked = cursor.getInt(2);
			cursor.moveToNext();
		}
		
		for (i=0; i<areaview.stratmap.length; i++)
		{
			areaview.stratmap[i].owner = "";
			
			if (cursor.getInt(1) == 1)
			{
				areaview.stratmap[i].owner = "Player1";
			}
			if (cursor.getInt(1) == 2)
			{
				areaview.stratmap[i].owner = "Player2";
			}
			
			areaview.stratmap[i].taken = cursor.getInt(2);
			cursor.moveToNext();
			
		}
		
		//misc data
    	//turnnumber, player, aiplayer,
		
		turnnumber = cursor.getInt(1);
		
		if (turnnumber == 7 || turnnumber == 14 || turnnumber == 21)
		{
			areaview.NIGHT = 1;
		}
		else
		{
			areaview.NIGHT = 0;
		}
		
		if (cursor.getInt(2) == 1)
    	{
    		player = "Player1";
    	}
    	else
    	{
    		player = "Player2";
    	}
			
    	int aip = cursor.getInt(3);
		
    	aiplayer = "";
    	if (aip == 1)
    	{
    		aiplayer = "Player1";
    	}
    	if (aip == 2)
    	{
    		aiplayer = "Player2";
    	}
    	
    	aitype = cursor.getInt(4);
    	
    	areaview.alwaysvisible = cursor.getInt(7);
    	
		setupdone = 1;
		
		cleanupselections(0);
		recalcborderstr();
		onScroll(null, null, 0, 0);
		touchedarea(0, 0);
	}
	
	
	/**
	 * Autosaves and tells the player with a toast.
	 */
	public void onHomePressed()
	{
		//save
		undosavegame();
		
		Toast t = Toast.makeText(this, "Autosaved",
				   Toast.LENGTH_SHORT);
    	
    	t.show();
	}
	
	// Home: the framework's callback for the user leaving the activity.
	@Override
	protected void onUserLeaveHint()
	{
		onHomePressed();
	}
	
	// The timer loop ends with the activity.
	@Override
	protected void onDestroy()
	{
		handler.removeCallbacks(runnableai);
		super.onDestroy();
	}
	
	/**
	 * Autosaves without calling the base method, so Back never closes the activity; quitting goes
	 * through the menu.
	 */
	@Override
	public void onBackPressed()
	{
		undosavegame();
		
		Toast t = Toast.makeText(this, "Autosaved",
				   Toast.LENGTH_SHORT);
    	
    	t.show();
		
	}
	
	/**
	 * att 2 returns 1 on odd turns from 1 to 27; att 3 returns 1 on 50 of 100 rolls, since
	 * nextInt(100)+1 spans 1 to 100; any other value returns 0.
	 */
	public int aidecider(int att)
	{
		int returner = 0;//return 1 if unit should attack else 0
		
		Random rand = new Random();
		
		switch (att)
		{
		case 1: break;
		
		case 2:
			//attack on odd turns
			if (turnnumber == 1 || turnnumber == 3 || turnnumber == 5 || turnnumber == 7 || turnnumber == 9 || turnnumber == 11 || turnnumber == 13 || turnnumber == 15 || turnnumber == 17 || turnnumber == 19 || turnnumber == 21 || turnnumber == 23 || turnnumber == 25 || turnnumber == 27)
			{
				returner = 1;
			}
			break;
		
		case 3:
			//attack half of the time
			if (rand.nextInt(100) + 1 < 51)
			{
				returner = 1;
			}
			break;
			
		default: break;	
		}
		
		return returner;
	}
	
	public void aistrategysetup1()
	{
		/*clear objective selections,
		then assign ai units to objectives
		*/
		
		int i;//counter throughout
		
		//wipe areas to take for strategy
		for (i=0; i<areaview.stratmap.length; i++)
		{
			areaview.stratmap[i].taken = 0;
		}
		
		for (i=0; i<numunits; i++)
		{
			// Clearing origaid also drops each unit's remembered previous area, which the move
			// routines use to avoid stepping straight back.
			areaview.unit[i].stratid = -1;
			areaview.unit[i].origaid = -1;
		}
		
		aistrategysetup2();
		
	}
	
	/**
	 * Finds the first active, movable AI unit without an objective and passes its division to
	 * aiassignobjectives, which calls back here. The pair recurses once per formation until every
	 * such unit has a stratid.
	 */
	public void aistrategysetup2()
	{
		int alldone = 1;
		
		for (int i=0; i<numunits; i++)
		{
			if (areaview.unit[i].active == 1 && areaview.unit[i].owner == aiplayer && areaview.unit[i].movmtleft > 0 && areaview.unit[i].stratid == -1 && alldone == 1)
			{
				//unassigned groups will assign objective below
				alldone = 0;
				
				String formation;
				
				if (aiplayer == "Player1")
				{
					formation = areaview.unit[i].division;
				}
				else
				{
					formation = areaview.unit[i].division;
				}
				
				aiassignobjectives(formation, i);
			}
		}
	}
	
	/**
	 * Picks one unclaimed objective for the whole formation and gives it to every movable AI unit
	 * whose division or corps equals formation. That includes unit uid, so aistrategysetup2 moves
	 * on to the next formation. With more formations than objectives, a formation that finds every
	 * objective claimed shares a claimed one.
	 */
	public void aiassignobjectives(String formation, int uid)
	{
		
		// formationagression: -1 defend, 0 close, 1 attack
		
		int objstratid = -1;
		
		int formationagression = 0;//passive
		
		if (aiplayer == "Player1")
		{
			formationagression = 1;
		}
		
		// Morale is summed, not strength: a formation below half its maximum becomes one step more
		// defensive, above four fifths it attacks. A Player2 formation at 14 of 30 goes from 0 to
		// -1.
		int maxstr = 0;
		int str = 0;
		int i;
		
		for (i=0; i<numunits; i++)
		{
			if (areaview.unit[i].active == 1 && areaview.unit[i].owner == aiplayer && (areaview.unit[i].division == formation || areaview.unit[i].corps == formation))
			{
				str = str + areaview.unit[i].morale;
				maxstr = maxstr + areaview.unit[i].maxmorale;
				
			}
		}
		
		if (str < maxstr/2)
		{
			formationagression --;
		}
		if (str > maxstr*4/5)
		{
			formationagression = 1;
		}
		
		// Alternates a passive formation between trying attack and defence on successive misses.
		int swipswap = 0;//alternates between trying offensive and defensive
		
		// When every objective is claimed, claimed ones become eligible again.
		int allclaimed = 1;
		for (i=0; i<areaview.stratmap.length; i++) if (areaview.stratmap[i].taken == 0) allclaimed = 0;
		
		// When nothing fits, the stance relaxes: attack or defend fall back to 0, and 0 alternates
		// between attack and defend. Attack and defend together accept any owner, so a non-empty
		// strategy map always ends the loop.
		while (objstratid == -1)
		{
			for (i=0; i<areaview.stratmap.length; i++)
			{
				if (areaview.stratmap[i].taken == 0 || allclaimed == 1)
				{
					if (areaview.stratmap[i].owner == "" || 
						(formationagression == -1 && areaview.stratmap[i].owner == aiplayer) ||
						(formationagression == 1 && areaview.stratmap[i].owner != aiplayer)
							)
					{
						objstratid = i;
						areaview.stratmap[objstratid].taken = 1;
						i = areaview.stratmap.length;
					}
				}
			}
			
			if (objstratid == -1)
			{//no fitting objective available
				switch (formationagression)
				{
				case -1: formationagression = 0;
					break;
				
				case 0: //close to the enemy
					if (swipswap == 0)
					{
						formationagression = 1;//try offensive
						swipswap = 1;
					}
					else
					{
						formationagression = -1;//try defensive
						swipswap = 0;
					}
					
					break;
					
				case 1: formationagression = 0;
					break;
				default: formationagression = 0;
					break;
				}
			}
		}
		
		
		for (i=0; i<numunits; i++)
		{
			if (areaview.unit[i].active == 1 && areaview.unit[i].owner == aiplayer && areaview.unit[i].movmtleft > 0 && (areaview.unit[i].division == formation || areaview.unit[i].corps == formation))
			{
				areaview.unit[i].stratid = objstratid;
			}
		}
		
		
		aistrategysetup2();
	}
	
	/**
	 * Alternative tactics: builds weights for moving into each neighbour in mv, deploying on each
	 * border in dp, firing in fire and holding in stayput, then rolls over their sum. Weights lean
	 * toward the two borders nearest the objective, toward weak enemies and away from being
	 * outnumbered.
	 */
	public void aimoveunit2(int uid)
	{
		RUNDELAY = 500;
		
		int aid = areaview.unit[uid].aid;
		
		int stayput = 1;
		
		// objbid and objbid2 are the nearest and second nearest borders toward the unit's strategy
		// objective.
		int objbid = aigetbidofaidfacing(aid, areaview.stratmap[areaview.unit[uid].stratid].aid);
		int objbid2 = aigetbidofaidfacing2(aid, areaview.stratmap[areaview.unit[uid].stratid].aid, objbid);
		
		int alldone = 0;
		
		int[] mv = new int[6];
		int[] dp = new int[6];
		int fire = 0;
		
//Check for no morale:  if surrounded by enemies, surrender.  If enemies are not adjacent, rally if possible or wait.
		
		if(areaview.unit[uid].morale == 0)
		{
			alldone = 1;
			if(aistradjacent(aid, areaview.unit[uid].owner) > 0)
			{
				int ne = aifirstadjoccupiedaid(aid, areaview.unit[uid].owner);
				retreat(uid, ne, 1);
				checkdead(uid);
			} else
			{
				if(areaview.unit[uid].movmtleft == areaview.unit[uid].movmt)
				{
					rally(uid);
				} else
				{
					areaview.unit[uid].movmtleft = 0;
				}
			}
		}
		
//If morale is very low, and unit has not yet moved, roll to rally (failure means the unit can still move)
		
		if(alldone == 0)
		{
			if((areaview.unit[uid].movmtleft == areaview.unit[uid].movmt))
			{
				// nextInt(2) < 1 is a coin toss; for example morale 3 with maximum 5 qualifies and
				// rallies half the time.
				if(areaview.unit[uid].morale < 3 || areaview.unit[uid].morale <= areaview.unit[uid].maxmorale-2)
				{
					Random r = new Random();
					if(r.nextInt(2) < 1)
					{
						rally(uid);
						alldone = 1;
					}
				}
			}
		}
		
//if the unit is artillery and has not yet moved, build the fire factor based on closest enemy for use in odds later
		
		if(alldone == 0)
		{
			if((areaview.unit[uid].movmtleft == areaview.unit[uid].movmt))
			{
				if((areaview.unit[uid].utype == "Artillery"))
				{
					int minrange = 99;
					for(int i = 0; i < numareas; i++)
					{
						if(areaview.areas[i].border[6].selected == 2)
						{
							if(areaview.areas[i].border[6].range < minrange)
							{
								minrange = areaview.areas[i].border[6].range;
							}
						}
					}
					if(minrange < 99)
					{
						// Fire weight is 30 divided by the nearest target range: 30 at range 1, 15
						// at 2, 10 at 3.
						fire = 30/minrange;
					}
				}
			}
		}
		
//check the six invading surrounding hexes.  See if enemies are present and add or subtract modified factor from odds depending on:
//enemy stacked with too many units, enemy present or not, enemy number if present, and whether enemy is attacking this unit in flank

		if(alldone == 0)
		{
		
			// Base pull toward the objective: +4 for the nearest border, +3 for the next, +2 more
			// for each along a road.
			mv[objbid] = mv[objbid] + 4;
			if(areaview.areas[aid].border[objbid].road == 1)
			{
				mv[objbid] = mv[objbid] + 2;
			}
			mv[objbid2] = mv[objbid2] + 3;
			if(areaview.areas[aid].border[objbid2].road == 1)
			{
				mv[objbid2] = mv[objbid2] + 2;
			}
		
			for(int j = 0; j < 6; j++)
			{
				if(areaview.areas[aid].border[j].link != -1)
				{
					// Deploying is discouraged where the border already holds more infantry and
					// cavalry than this unit's strength.
					if((areaview.areas[aid].border[j].inf + areaview.areas[aid].border[j].cav) > areaview.unit[uid].str)
					{
						dp[j] = dp[j] - 2;
					}
					
					// Deploy weight rises from higher ground and by the unit's morale next to an
					// enemy, and drops to 0 when no enemy is within two steps.
					if(areaview.areas[aid].height > areaview.areas[areaview.areas[aid].border[j].link].height)
					{
						dp[j]++;
					}
				
					if(enemypresent(areaview.areas[aid].border[j].link, player) > 0)
					{
						dp[j] = dp[j] + areaview.unit[uid].morale;
					}
			
					if(enemywithin2(areaview.areas[aid].border[j].link, aid, player) == 0)
					{
						dp[j] = 0;
					} else
					{
						dp[j]++;
					}
					
					// Only neighbours whose move cost is below the remaining movement are scored
					// for moving; the rest get mv 0.
					if(areaview.movecost(aid, areaview.areas[aid].border[j].link, uid) < areaview.unit[uid].movmtleft)
					{
						
						// enemyadj and ownhexstr are unit counts from enemypresent.
						int enemyadj = enemypresent(areaview.areas[aid].border[j].link, player);
						int ownhexstr = enemypresent(aid, "n");
						
						if(ownhexstr > (areaview.unit[uid].str+4))
						{
							stayput--;
						}
					
						if(enemyadj > 0)
						{
								
							// Next to an enemy, move weight grows with morale minus 1 and doubles
							// when the enemy count is below this unit's strength; being
							// outnumbered cuts it and adds to stayput, and already holding that
							// border adds 4 to stayput.
							mv[j] = mv[j] + areaview.unit[uid].morale-1;
							
							if(enemyadj > ownhexstr)
							{
								mv[j]--;
								stayput++;
							}
							
							if(enemyadj > ownhexstr*2)
							{
								mv[j] = mv[j] - 3;
								stayput++;
							}
							
							if(enemyadj < areaview.unit[uid].str)
							{
								mv[j] = mv[j] * 2;
							}
						
							if(areaview.unit[uid].bid == j)
							{
								stayput = stayput + 4;
							}
							
							// Artillery never moves into an enemy area: alone in its area it sets
							// stayput to 0 and adds 2 toward the opposite neighbour, otherwise any
							// fire weight gains 10.
							if((areaview.unit[uid].utype == "Artillery"))
							{
							
								if(areaview.unit[uid].str == ownhexstr)
								{
									stayput = 0;
									int runaway = j+3;
									if(runaway > 5)
									{
										runaway = runaway - 6;
									}
									mv[runaway] = mv[runaway] + 2;
								} else
								{
									if(fire > 0)
									{
										fire += 10;
									}
								}
								
								mv[j] = 0;
								
							}
	
						} else
						{
							// No adjacent enemy: holding stays likely only when an enemy is within
							// two steps; a cheap step at cost 1 doubles the move weight.
							if(enemywithin2(areaview.areas[aid].border[j].link, aid, player) > 0)
							{
								if(areaview.unit[uid].bid == j)
								{
									stayput++;
								}
								if(areaview.unit[uid].bid != j && areaview.unit[uid].bid < 6 && ownhexstr == areaview.unit[uid].str)
								{
									stayput = 0;
								}
							} else
							{
								stayput = 0;
							}
							
							if(areaview.movecost(aid, areaview.areas[aid].border[j].link, uid) == 1)
							{
								mv[j] = mv[j] * 2;
							}
						}
					
						// Objectives add 2 to stayput when standing on one and 1 to stayput and to
						// the move weight for each neighbouring one; this runs once per scored
						// border, so the bonuses add up.
						for(int o = 0; o < areaview.objectives.length; o++)
						{
							if(aid == areaview.objectives[o])
							{
								stayput = stayput + 2;
							}
							for(int k = 0; k < 6; k++)
							{
								if(areaview.areas[aid].border[k].link == areaview.objectives[o])
								{
									stayput++;
									mv[k]++;
								}
							}		
						}
						
						if((enemyadj > 0) && (areaview.NIGHT == 1))
						{
							mv[j] = 0;
						}
					} else
					{
						mv[j] = 0;
					}
				
					// No deploying toward a neighbour that holds units of the side to move.
					if(player == "Player1" && enemypresent(areaview.areas[aid].border[j].link, "Player2") > 0)
					{
						dp[j] = 0;
					} else if (player == "Player2" && enemypresent(areaview.areas[aid].border[j].link, "Player1") > 0)
					{
						dp[j] = 0;
					}
					
					if(areaview.movecost(aid, areaview.areas[aid].border[j].link, uid) == -1)
					{
						mv[j] = 0;
					}
				}
				
				// Artillery drops its deploy weights; an unmoved gun with a target turns stayput
				// into fire weight, a moved gun cannot fire.
				if((areaview.unit[uid].utype == "Artillery"))
				{
					dp[j] = 0;
					if(areaview.unit[uid].movmt == areaview.unit[uid].movmtleft)
					{
						if(fire > 0)
						{
							fire = fire + stayput;
							stayput = 0;
						}
					} else
					{
						fire = 0;
					}
				}
			}
		
			for(int i = 0; i < 6; i++)
			{
				if(dp[i] < 0)
				{
					dp[i] = 0;
				}
			
				if(mv[i] < 0)
				{
					mv[i] = 0;
				}
			
				// Moving back to the previous area is never chosen; its weight goes to holding
				// instead.
				if(areaview.areas[aid].border[i].link == areaview.unit[uid].origaid)
				{
					stayput = stayput + mv[i];
					mv[i] = 0;
				}
			
				if(areaview.areas[aid].border[i].link == -1)
				{
					dp[i] = 0;
					mv[i] = 0;
				}
			}
		
			if(stayput < 1)
			{
				stayput = 0;
			}
		
			// totalodds is forced to at least 1 so nextInt gets a positive bound, and roller runs
			// from 1 to totalodds. With mv {4,0,0,3,0,0}, no dp or fire and stayput 1, rolls 1 to
			// 4 move through border 0, 5 to 7 through border 3, 8 halts.
			int totalodds = mv[0] + mv[1] + mv[2] + mv[3] + mv[4] + mv[5] + dp[0] + dp[1] + dp[2] + dp[3] + dp[4] + dp[5] + stayput + fire;
			
			if(totalodds == 0)
			{
				totalodds = 1;
			}
			
			int mvtotal = mv[0] + mv[1] + mv[2] + mv[3] + mv[4] + mv[5];
			
			int dptotal = dp[0] + dp[1] + dp[2] + dp[3] + dp[4] + dp[5];
		
			Random r = new Random();
		
			int roller = r.nextInt(totalodds)+1;
		
			// The ranges follow each other: moves first, then deploys, then fire, and anything
			// above is a halt.
			if(roller <= mv[0])
			{
				aimoveunit(uid, areaview.areas[aid].border[0].link, -1);
			}
			if(roller > mv[0] && roller <= (mv[0] + mv[1]))
			{
				aimoveunit(uid, areaview.areas[aid].border[1].link, -1);
			}
			if(roller > (mv[0] + mv[1]) && roller <= (mv[0] + mv[1] + mv[2]))
			{
				aimoveunit(uid, areaview.areas[aid].border[2].link, -1);
			}
			if(roller > (mv[0] + mv[1] + mv[2]) && roller <= (mv[0] + mv[1] + mv[2] + mv[3]))
			{
				aimoveunit(uid, areaview.areas[aid].border[3].link, -1);
			}
			if(roller > (mv[0] + mv[1] + mv[2] + mv[3]) && roller <= (mv[0] + mv[1] + mv[2] + mv[3] + mv[4]))
			{
				aimoveunit(uid, areaview.areas[aid].border[4].link, -1);
			}
			if(roller > (mv[0] + mv[1] + mv[2] + mv[3] + mv[4]) && roller <= mvtotal)
			{
				aimoveunit(uid, areaview.areas[aid].border[5].link, -1);
			}
		
			if(roller > mvtotal && roller <= (dp[0] + mvtotal))
			{
				aimoveunit(uid, -1, 0);
			}
			if(roller > (dp[0] + mvtotal) && roller <= (dp[0] + mvtotal + dp[1]))
			{
				aimoveunit(uid, -1, 1);
			}
			if(roller > (dp[0] + mvtotal + dp[1]) && roller <= (dp[0] + mvtotal + dp[1] + dp[2]))
			{
				aimoveunit(uid, -1, 2);
			}
			if(roller > (dp[0] + mvtotal + dp[1] + dp[2]) && roller <= (dp[0] + mvtotal + dp[1] + dp[2] + dp[3]))
			{
				aimoveunit(uid, -1, 3);
			}
			if(roller > (dp[0] + mvtotal + dp[1] + dp[2] + dp[3]) && roller <= (dp[0] + mvtotal + dp[1] + dp[2] + dp[3] + dp[4]))
			{
				aimoveunit(uid, -1, 4);
			}
			if(roller > (dp[0] + mvtotal + dp[1] + dp[2] + dp[3] + dp[4]) && roller <= mvtotal+dptotal)
			{
				aimoveunit(uid, -1, 5);
			}
		
			if(roller > mvtotal + dptotal && roller <= mvtotal + dptotal + fire)
			{
				aiartfire(uid);
			}
		
			if(roller > (mvtotal + dptotal + fire))
			{
				areaview.unit[uid].movmtleft = 0;
				areaview.txt7 = areaview.txt7+" halts";
			}
	
			// Clears the artillery target marks once the gun has acted.
			if(areaview.unit[uid].utype == "Artillery")
			{
				cleanupselections(1);
			}
		}
	}
	
	/**
	 * Default tactics with the same weighted roll as aimoveunit2, but every neighbour starts at
	 * move weight 5 and fixed adjustments from the table below apply; fire weight is 60 divided by
	 * range.
	 */
	public void aimoveunit1(int uid)
	{
	
		RUNDELAY = 500;
		
		// Constants ending in BD adjust deploy weights, STAY ones adjust stayput, the rest adjust
		// move weights.
		int STRONGERENEMY = -5;
		int WEAKERENEMY = 5;
		int TOOBJ = 10;
		int TOOBJA = 5;
		int OPPOBJ = -10;
		int OPPOBJA = -5;
		int FRIENDS = -3;
		int OTHERHIGHER = 2;
		int OTHERLOWER = -2;
		
		int STRONGERENEMYBD = 10;
		int WEAKERENEMYBD = 5;
		int TOOBJBD = 2;
		int TOOBJABD= 1;
		int OPPOBJBD = -2;
		int OPPOBJABD = -1;
		int FRIENDSBD = -3;
		int OTHERHIGHERBD = -1;
		int OTHERLOWERBD = 1;
		
		int STAYHIGHER = -1;
		int STAYLOWER = 1;

		
		int aid = areaview.unit[uid].aid;
		
		int stayput = 1;
		
		int objbid = aigetbidofaidfacing(aid, areaview.stratmap[areaview.unit[uid].stratid].aid);
		
		int alldone = 0;
		
		int[] mv = new int[6];
		mv[0] = 5;
		mv[1] = 5;
		mv[2] = 5;
		mv[3] = 5;
		mv[4] = 5;
		mv[5] = 5;
		int[] dp = new int[6];
		int fire = 0;
		
//Check for no morale:  if surrounded by enemies, surrender.  If enemies are not adjacent, rally if possible or wait.
		
		if(areaview.unit[uid].morale == 0)
		{
			alldone = 1;
			if(aistradjacent(aid, areaview.unit[uid].owner) > 0)
			{
				int ne = aifirstadjoccupiedaid(aid, areaview.unit[uid].owner);
				retreat(uid, ne, 1);
				checkdead(uid);
			} else
			{
				if(areaview.unit[uid].movmtleft == areaview.unit[uid].movmt)
				{
					rally(uid);
				} else
				{
					areaview.unit[uid].movmtleft = 0;
				}
			}
		}
		
//If morale is very low, and unit has not yet moved, roll to rally (failure means the unit can still move)
		
		if(alldone == 0)
		{
			if((areaview.unit[uid].movmtleft == areaview.unit[uid].movmt))
			{
				if(areaview.unit[uid].morale < 3 || areaview.unit[uid].morale <= areaview.unit[uid].maxmorale-2)
				{
					Random r = new Random();
					if(r.nextInt(2) < 1)
					{
						rally(uid);
						alldone = 1;
					}
				}
			}
		}
		
//if the unit is artillery and has not yet moved, build the fire factor based on closest enemy for use in odds later
		
		if(alldone == 0)
		{
			if((areaview.unit[uid].movmtleft == areaview.unit[uid].movmt))
			{
				if((areaview.unit[uid].utype == "Artillery"))
				{
					int minrange = 99;
					for(int i = 0; i < numareas; i++)
					{
						if(areaview.areas[i].border[6].selected == 2)
						{
							if(areaview.areas[i].border[6].range < minrange)
							{
								minrange = areaview.areas[i].border[6].range;
							}
						}
					}
					if(minrange < 99)
					{
						fire = 60/minrange;
					}
				}
			}
		}
		
//check the six invading surrounding hexes.  See if enemies are present and add or subtract modified factor from odds depending on:
//enemy stacked with too many units, enemy present or not, enemy number if present, and whether enemy is attacking this unit in flank

		if(alldone == 0)
		{
			for(int i = 0; i < 6; i++)
			{
				if(areaview.areas[aid].border[i].link != -1)
				{
					
					// enemyadj counts opponent units in the neighbour and is compared with this
					// unit's strength to judge a weaker or stronger enemy.
					int enemyadj = enemypresent(areaview.areas[aid].border[i].link, aiplayer);
					
					if(enemyadj <= areaview.unit[uid].str)
					{
						if(enemyadj > 0)
						{
							mv[i] = mv[i] + WEAKERENEMY;
							dp[i] = dp[i] + WEAKERENEMYBD;
						}
					}
					
					if(enemyadj > areaview.unit[uid].str)
					{
						mv[i] = mv[i] + STRONGERENEMY;
						dp[i] = dp[i] + STRONGERENEMYBD;
					}
					
					
					
					if(enemyadj > 0)
					{
						// When every adjacent enemy is routed, with highest morale 0, moving in
						// gets more weight and deploying none.
						if(aimaxmorale(areaview.areas[aid].border[i].link) == 0)
						{
							mv[i] = mv[i] + WEAKERENEMY;
							dp[i] = 0;
						}
					}
					
					// bdoffset is the distance between this border and objbid: 0 adds 10, 1 or 5
					// add 5, 2 or 4 take 5, 3 takes 10. With objbid 1, border 5 gives offset 4 and
					// -5.
					int bdoffset = i - objbid;
					if(bdoffset < 0)
					{
						bdoffset = bdoffset * -1;
					}
					
					if(bdoffset == 0)
					{
						mv[i] = mv[i] + TOOBJ;
						dp[i] = dp[i] + TOOBJBD;
					}
					
					if(bdoffset == 3)
					{
						mv[i] = mv[i] + OPPOBJ;
						dp[i] = dp[i] + OPPOBJBD;
					}
					
					if(bdoffset == 1 || bdoffset == 5)
					{
						mv[i] = mv[i] + TOOBJA;
						dp[i] = dp[i] + TOOBJABD;
					}
					
					if(bdoffset == 2 || bdoffset == 4)
					{
						mv[i] = mv[i] + OPPOBJA;
						dp[i] = dp[i] + OPPOBJABD;
					}

					
					// otherplayer is the human side, so enemypresent with it counts the AI's own
					// units: friends in a neighbour lower both weights by 3.
					String otherplayer = "Player1";
					if(aiplayer == otherplayer)
					{
						otherplayer = "Player2";
					}			
					if(enemypresent(areaview.areas[aid].border[i].link, otherplayer) > 0)
					{
						mv[i] = mv[i] + FRIENDS;
						dp[i] = dp[i] + FRIENDSBD;
					}
					
					// Higher neighbours draw moves and discourage holding; lower ones the
					// opposite.
					if(areaview.areas[aid].height < areaview.areas[areaview.areas[aid].border[i].link].height)
					{
						mv[i] = mv[i] + OTHERHIGHER;
						dp[i] = dp[i] + OTHERHIGHERBD;
						stayput = stayput + STAYHIGHER;
					}
					
					if(areaview.areas[aid].height > areaview.areas[areaview.areas[aid].border[i].link].height)
					{
						mv[i] = mv[i] + OTHERLOWER;
						dp[i] = dp[i] + OTHERLOWERBD;
						stayput = stayput + STAYLOWER;
					}	
					
					if(enemyadj == 0)
					{
						dp[i] = 0;
					}
					
					// A move cost of -1 rules the neighbour out, a cost of 1 doubles its weight.
					if(areaview.movecost(aid, areaview.areas[aid].border[i].link, uid) == -1)
					{
						mv[i] = 0;
					} else if(areaview.movecost(aid, areaview.areas[aid].border[i].link, uid) == 1)
					{	
						mv[i] = mv[i] * 2;
					}
					

					// Artillery next to an enemy shared with friendly units adds 20 to fire when
					// it can fire, otherwise 20 to holding; an enemy neighbour without friends
					// resets stayput to 1. It never moves into an enemy area.
					if((areaview.unit[uid].utype == "Artillery"))
					{
						if(enemypresent(areaview.areas[aid].border[i].link, aiplayer) > 0)
						{
							if(enemypresent(areaview.areas[aid].border[i].link, otherplayer) > 0)
							{
								if(fire > 0)
								{
									fire = fire + 20;
								} else
								{
									stayput = stayput + 20;
								}
							} else
							{
								stayput = 1;
							}
							
							mv[i] = 0;
						}
						// The deploy weight of this border is moved into fire on the first pass
						// when fire is positive and dropped otherwise; later passes add nothing.
						for(int b = 0; b < 6; b++)
						{
							if(fire > 0)
							{
								fire += dp[i];
								dp[i] = 0;
							} else
							{
								dp[i] = 0;
							}
						}
					}
					
					// Standing on the objective adds 20 to stayput once per linked border, so six
					// links give 120.
					if(aid == areaview.stratmap[areaview.unit[uid].stratid].aid)
					{
						stayput = stayput + 20;
					}
					
					if((enemyadj > 0) && (areaview.NIGHT == 1))
					{
						mv[i] = 0;
					}
				}
			}
		
			for(int i = 0; i < 6; i++)
			{
				if(dp[i] < 0)
				{
					dp[i] = 0;
				}
			
				if(mv[i] < 0)
				{
					mv[i] = 0;
				}
			
				if(areaview.areas[aid].border[i].link == areaview.unit[uid].origaid)
				{
					stayput = stayput + mv[i];
					mv[i] = 0;
				}
			
				if(areaview.areas[aid].border[i].link == -1)
				{
					dp[i] = 0;
					mv[i] = 0;
				}
			}
		
			// stayput is at least 1 here, so totalodds can never be 0.
			if(stayput < 1)
			{
				stayput = 1;
			}
		
			int totalodds = mv[0] + mv[1] + mv[2] + mv[3] + mv[4] + mv[5] + dp[0] + dp[1] + dp[2] + dp[3] + dp[4] + dp[5] + stayput + fire;
			
			int mvtotal = mv[0] + mv[1] + mv[2] + mv[3] + mv[4] + mv[5];
			
			int dptotal = dp[0] + dp[1] + dp[2] + dp[3] + dp[4] + dp[5];
		
			Random r = new Random();
		
			int roller = r.nextInt(totalodds)+1;
		
			if(roller <= mv[0])
			{
				aimoveunit(uid, areaview.areas[aid].border[0].link, -1);
			}
			if(roller > mv[0] && roller <= (mv[0] + mv[1]))
			{
				aimoveunit(uid, areaview.areas[aid].border[1].link, -1);
			}
			if(roller > (mv[0] + mv[1]) && roller <= (mv[0] + mv[1] + mv[2]))
			{
				aimoveunit(uid, areaview.areas[aid].border[2].link, -1);
			}
			if(roller > (mv[0] + mv[1] + mv[2]) && roller <= (mv[0] + mv[1] + mv[2] + mv[3]))
			{
				aimoveunit(uid, areaview.areas[aid].border[3].link, -1);
			}
			if(roller > (mv[0] + mv[1] + mv[2] + mv[3]) && roller <= (mv[0] + mv[1] + mv[2] + mv[3] + mv[4]))
			{
				aimoveunit(uid, areaview.areas[aid].border[4].link, -1);
			}
			if(roller > (mv[0] + mv[1] + mv[2] + mv[3] + mv[4]) && roller <= mvtotal)
			{
				aimoveunit(uid, areaview.areas[aid].border[5].link, -1);
			}
		
			if(roller > mvtotal && roller <= (dp[0] + mvtotal))
			{
				aimoveunit(uid, -1, 0);
			}
			if(roller > (dp[0] + mvtotal) && roller <= (dp[0] + mvtotal + dp[1]))
			{
				aimoveunit(uid, -1, 1);
			}
			if(roller > (dp[0] + mvtotal + dp[1]) && roller <= (dp[0] + mvtotal + dp[1] + dp[2]))
			{
				aimoveunit(uid, -1, 2);
			}
			if(roller > (dp[0] + mvtotal + dp[1] + dp[2]) && roller <= (dp[0] + mvtotal + dp[1] + dp[2] + dp[3]))
			{
				aimoveunit(uid, -1, 3);
			}
			if(roller > (dp[0] + mvtotal + dp[1] + dp[2] + dp[3]) && roller <= (dp[0] + mvtotal + dp[1] + dp[2] + dp[3] + dp[4]))
			{
				aimoveunit(uid, -1, 4);
			}
			if(roller > (dp[0] + mvtotal + dp[1] + dp[2] + dp[3] + dp[4]) && roller <= mvtotal+dptotal)
			{
				aimoveunit(uid, -1, 5);
			}
		
			if(roller > mvtotal + dptotal && roller <= mvtotal + dptotal + fire)
			{
				aiartfire(uid);
			}
		
			if(roller > (mvtotal + dptotal + fire))
			{
				areaview.unit[uid].movmtleft = 0;
				areaview.txt7 = areaview.txt7+" halts";
			}
	
			if(areaview.unit[uid].utype == "Artillery")
			{
				cleanupselections(1);
			}
		}
	}
	
	
	
	/**
	 * With a border given, the unit deploys on it in its current area, any enemy on the facing
	 * border is fought until cleared or the unit drops out, and the unit's turn ends. Otherwise it
	 * moves into aidto.
	 */
	public void aimoveunit(int uid, int aidto, int bidto){
		// moves a unit to target area
		// if bid0 not specified, then combat type will be spontaneous
		if (bidto > -1){
			// combat will be opposite border to that occupied
			areaview.unit[uid].bid = bidto; // target border of the move
			areaview.unit[uid].selected = 1; // enables multiple units to be moved by the combat
			// disputeadjacent deselects units as they drop out, which ends the loop when the
			// attacker is spent.
			while (selectedunitscount() > 0 && enemypresentoppositeborder(areaview.unit[uid].aid,bidto)>0){
				disputeadjacent(areaview.unit[uid].aid, bidto);
			}
			areaview.unit[uid].movmtleft = 0;
			
			areaview.unit[uid].selected = 0;
		}
		else{
			int afrom = areaview.unit[uid].aid; //gets old area id, for spontaneous combat
			
			areaview.unit[uid].movmtleft -= areaview.movecost(areaview.unit[uid].aid,aidto,uid);  //movecost takes into account unit type...
			areaview.unit[uid].origaid = areaview.unit[uid].aid;
			areaview.unit[uid].origbid = areaview.unit[uid].bid;
			areaview.unit[uid].aid = aidto;
			if (areaview.unit[uid].movmtleft < 0) {areaview.unit[uid].movmtleft = 0;}
			
			// check if enemy present, and initiate combat
			
			if (enemypresent(aidto,aiplayer)> 0 ){
				// Marking the mover as selected lets combat treat it together with any units
				// checkjoinins adds.
				areaview.unit[uid].selected = 1; // enables multiple units to be moved by the combat
				areaview.txt7 += " ATTACKS";
				firefromart(afrom); //artillery fires first
				
				RUNDELAY = 3000; // allow time for player to see artillery fired
				checkjoinins(afrom, aidto); // other units join in the attack
				combat(afrom,aidto);
				areaview.initialiseview(uid, 1);
			}
			else{
				// Even without combat, enemy artillery next to the area left fires into it.
				firefromart(afrom);
				areaview.unit[uid].bid = 6; // centre of the hex
				areaview.txt7 += " moves";
			}
		}
		
		
	}
	
	
	
	// **********************************join in attacks
	public void checkjoinins(int afrom, int ato){
		// checks for other units to join in the attack on the ato area
		for (int i=0;i<numunits;i++){
			
			// Units in afrom that can afford the move join; owner and type are compared by text.
			if (areaview.unit[i].aid == afrom 
				&& areaview.unit[i].movmtleft >= areaview.movecost(areaview.unit[i].aid, ato,i)
				
				&& !"Artillery".equals(areaview.unit[i].utype)
				&& areaview.unit[i].owner.equals(aiplayer)
				&& areaview.unit[i].active == 1
				&& areaview.unit[i].morale > 1
				){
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
		int minrange = 99; // larger than any range
		int targetaid = -1;
		for (int i=0;i<numareas;i++) {
			if (areaview.areas[i].border[6].selected == 2){
				if (areaview.areas[i].border[6].range < minrange) {
					minrange = areaview.areas[i].border[6].range;
					targetaid = i;
				}
			}
			
		}
		
		// artfire fires every selected unit, so the gun is selected just before and all selections
		// are cleared after.
		areaview.unit[uid].selected = 1;
		artfire(targetaid);
		this.cleanupselections(0);
		
	}
		
	
	
	
	
// **************************************************************** get highest enemy morale in an occupied hex:
	public int aimaxmorale(int aid){
		// -1 means no enemy in the area; 0 means every enemy there is routed.
		int returner = -1;
		for (int i=0;i<this.numunits;i++){
			if (areaview.unit[i].active == 1 && areaview.unit[i].aid == aid && !areaview.unit[i].owner.equals(aiplayer)){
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
		// Distances between screen midpoints are truncated to whole pixels; ties keep the lower
		// border index.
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
		// Skips obj1; -1 when afrom has no other linked border.
		int dd = 99999; 
		int tempdd = 0;
		for (int j=0;j<6;j++){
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
		// Sum of unit counts, not strength, over all linked neighbours.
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
		// First linked neighbour in border order holding a unit not owned by notthis; setting j to
		// 6 ends the loop.
		int returner = -1; 
		for (int j=0;j<6;j++){
			if (areaview.areas[aid].border[j].link != -1) {
				if (enemypresent(areaview.areas[aid].border[j].link, notthis) > 0) {
					returner = areaview.areas[aid].border[j].link;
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
		// Topic menu; each topic opens its own dialog on top, and this one stays until Cancel.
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
		
		// Texts are fixed strings, so the hit chances and movement points they quote are not read
		// from the constants; an unknown iid shows an empty dialog.
		final Dialog dialog = new Dialog(bullrun1main.this);
		dialog.setContentView(R.layout.instructiondetail);
		String dialogtit = "";
		String inst = "";
		switch (iid){
		case 1:
			dialogtit = "About/Overview";
			inst = "The battle of Bull Run (or 1st Manassas) was fought on July 21, 1861. It was the first major battle of the American civil war. Both sides expected a crushing victory and the end of the war. What they got was a near Confederate defeat turned to a victory, but nothing decisive enough. There followed 4 more years of conflict.\n\nThis wargame allows you to play either side against the computer, or hotseat against another player.\nThere is a map of the Bull Run battlefield divided into hexagons, each representing about 500 yards across. The combat units are regimental, with each figure representing 100 men or 10 guns.\n\nVictory is achieved by the capture of flagged areas on the map (the flag indicates ownership) and also inflicting more losses.\n\nThe game can be played with fog of war on or off, and varying options can be set for the AI.\n\nGame copyright Sam Porter, Redoak Games Ltd 2012.\n\nArtwork by Lena Hartwell\n\nIf you liked this game, why not try the 3 day battle of Gettysburg - Wargame Gettysburg.\n";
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
		
		// Writes each strategy entry's pes and pfs to the log at verbose level under tag DK.
		for (int i=0;i<areaview.stratmap.length;i++){
			Log.v("DK","DKsm=" + Integer.toString(i) + ", pes=" + Integer.toString(areaview.stratmap[i].pes) + ", pfs=" + Integer.toString(areaview.stratmap[i].pfs));
		}
		
	}
	
	
	
	
}   // END OF MAIN
