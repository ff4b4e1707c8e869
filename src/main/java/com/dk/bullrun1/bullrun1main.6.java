package com.dk.bullrun1;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.widget.Toast;

import java.util.Random;

/*
 * This file holds one section of the bullrun1main activity. The section covers unit morale
 * and retreat handling, saving and loading game state to and from the database (including
 * the undo copy), the autosave on home and back presses, and the AI's choice of strategy
 * and objectives.
 *
 * Members used here but declared in other sections of the class:
 *   public boolean onScroll(MotionEvent e1, MotionEvent e2, float distx, float disty)
 *   public void touchedarea(int said, int said2)
 *   public int enemypresent(int said, String friendplayer)
 *   public void cleanupselections(int whattoclean)
 *   public void recalcborderstr()
 *   public void checkdead(int uid)
 */
public class bullrun1main extends Activity implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
	public areaView areaview;
	public int numareas;
	public int numunits;
	
	//objects for reading and saving to the database
    public EventDataSQLHelper savedata;
    public EventDataSQLHelper undodata;
    
    public String player = "Player1";//current player for play
    public int turnnumber = 1;//current turn number
    
    public String aiplayer = ""; //player under AI control
	public int setupdone = 0;
	public int aitype = 0; //type of AI
	
	/**
	 * Returns 1 if the unit passes a morale check and 0 if it fails. The roll is 1..6 shifted down
	 * by mrmod, and the unit passes when the roll does not exceed its morale. For example, morale
	 * 3 with mrmod 0 passes on 1-3 (3 in 6); with mrmod 1 the roll becomes 0..5 and passes on 0-3
	 * (4 in 6).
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
	
	/**
	 * Moves the unit out of its area away from the attacker, or eliminates it if every candidate
	 * exit is blocked. When retreattype is 1 it also removes half the strength, rounded up.
	 */
	public void retreat(int uid, int afrom, int retreattype)
	{
		/*uid-unit
		afrom-from which area
		retreattype 1=retreat with step loss
		*/
		
		areaview.newtext(areaview.unit[uid].nation + ", " + areaview.unit[uid].uname + " retreats", 0);
		
		int aid = areaview.unit[uid].aid;
		int retbid = -1;
		
			//find where unit came from
			int entryp = -1;
			// If afrom is not a neighbour of aid, entryp stays -1 and the search starts from
			// border 2.
			for (int p=0; p<6; p++)
			{
				if (areaview.areas[aid].border[p].link == afrom)
				{
					entryp  = p;
				}
			}
		
		
			//try the opposite border first, then the others around it
			int exitp = entryp  + 3;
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
				// Step from entry+3 to entry+4.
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
					// Adding 4 gives entry+8, which is entry+2 mod 6.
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
							// Adding 2 gives entry+7, which is entry+1 mod 6, the side just after
							// the entry.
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
			// bid 6 is set here for a unit that has moved into a new area, and no movement is left
			// after a retreat.
			areaview.unit[uid].bid = 6;
			areaview.unit[uid].movmtleft = 0;
		}
		
		if (retreattype == 1)
		{
			//retreat step loss
			areaview.unit[uid].str = areaview.unit[uid].str - (areaview.unit[uid].str + 1)/2;
			checkdead(uid);
		}
		
		recalcborderstr();
	}
	
	/**
	 * Returns 1 only when the border leads to an area (link is not -1) and no enemy of uowner is
	 * in that area.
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
	 * A rally uses up the unit's remaining movement whether or not it succeeds. It rolls
	 * 0..maxmorale and gains one morale point if the roll beats the current morale. For example,
	 * with maxmorale 4 and morale 2, only rolls 3 and 4 succeed (2 in 5). Once morale equals
	 * maxmorale, no roll can succeed, so morale never rises above maxmorale.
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
	 * Everything goes into the single "units" table, in a fixed row order: numunits unit rows,
	 * then numareas area rows, then one row per stratmap entry, then one misc row. loadgame reads
	 * the rows back by position, so this order and the column meanings must match it exactly.
	 */
	public void savegame()
	{
		SQLiteDatabase db = savedata.getWritableDatabase();
		savedata.deletetables(db);
    	savedata.onCreate(db);
    	// One ContentValues object is reused for every row. Each loop re-puts every key, so no
    	// value from an earlier row carries over.
    	ContentValues values = new ContentValues();
    	
    	db.beginTransaction();//to insert as a group
    	
    	int i;//counter throughout
    	
    	for (i=0; i<numunits; i++)
    	{
    		values.put("aid", areaview.unit[i].aid);
    		values.put("str", areaview.unit[i].str);
    		values.put("mvleft", areaview.unit[i].movmtleft);
    		values.put("active", areaview.unit[i].active);
    		// Column names do not match their content. "supply" stores bid, "visible" stores
    		// origaid, "OWNER" stores fired, "OTHER" stores morale and "ACTIVATE" stores stratid.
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
    		// Owners are stored as 0 for none, 1 for Player1 and 2 for Player2.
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
    	values.put("supply", 0);
		values.put("visible", 0);
		values.put("OWNER", areaview.alwaysvisible);
		values.put("OTHER", 0);
		values.put("ACTIVATE", 0);
		
		db.insert("units", null, values);
    	
    	// Without this call, endTransaction rolls back all the inserts above.
    	db.setTransactionSuccessful();
    	
    	db.endTransaction();
    	
    	Toast t = Toast.makeText(this, "Saved",
				   Toast.LENGTH_SHORT);
    	
    	t.show();
	}
	
	/**
	 * Reads rows in the order savegame and undosavegame write them. Column 0 is skipped, and
	 * columns 1..9 map to aid..ACTIVATE.
	 */
	public void loadgame()
	{
		// The death counters are rebuilt from the loaded strengths, so they are reset first.
		areaview.dkbitmap.dead1 = 0;
		areaview.dkbitmap.dead2 = 0;
		
		SQLiteDatabase db = savedata.getWritableDatabase();
		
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
			// These copies hold the loaded strength and morale as the starting values for later
			// comparison.
			areaview.unit[i].strb4 = areaview.unit[i].str;
			areaview.unit[i].mrlb4 = areaview.unit[i].morale;
			
			if (areaview.unit[i].str < 1)
			{
				// Any owner other than Player1 is counted in dead2.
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
		
		// Turns 7, 14 and 21 are the night turns.
		if (turnnumber == 7 || turnnumber == 14 || turnnumber == 21)
		{
			areaview.NIGHT = 1;
		}
		else
		{
			areaview.NIGHT = 0;
		}
		
		// Any stored value other than 1 restores Player2 as the current player.
		if (cursor.getInt(2) == 1)
    	{
    		player = "Player1";
    	}
    	else
    	{
    		player = "Player2";
    	}
			
    	int aip = cursor.getInt(3);
		
    	// A stored 0 matches neither branch, so aiplayer keeps whatever value it had before the
    	// load.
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
		// A zero scroll and a touch on area 0 refresh the view after the new state is loaded.
		onScroll(null, null, 0, 0);
		touchedarea(0, 0);
		
	}
	
	/**
	 * Writes the same row layout as savegame, but to the undo database and without a toast.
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
	 * Mirror of loadgame that reads from the undo database.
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
	
	
	public void onHomePressed()
	{
		//save
		undosavegame();
		
		Toast t = Toast.makeText(this, "Autosaved",
				   Toast.LENGTH_SHORT);
    	
    	t.show();
	}
	
	@Override
	public void onBackPressed()
	{
		undosavegame();
		
		Toast t = Toast.makeText(this, "Autosaved",
				   Toast.LENGTH_SHORT);
    	
    	t.show();
		
	}
	
	/**
	 * Returns 1 if the AI should attack. att 1 never attacks, att 2 attacks on odd turns 1 to 27,
	 * and att 3 attacks on a roll of 1..50 out of 1..100, which is exactly half the time.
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
	
	/**
	 * Clears every objective claim and every unit's stratid and origaid before assigning again.
	 * Without this, aistrategysetup2 would treat all units as already assigned.
	 */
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
			areaview.unit[i].stratid = -1;
			areaview.unit[i].origaid = -1;
		}
		
		aistrategysetup2();
		
	}
	
	/**
	 * Handles only the first unassigned AI unit that can still move, then relies on
	 * aiassignobjectives calling back here. This repeats until no unit with stratid -1 remains.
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
	 * whose division or corps equals formation. That includes unit uid, which is what ends the
	 * recursion.
	 */
	public void aiassignobjectives(String formation, int uid)
	{
		
		// formationagression: -1 defend, 0 close, 1 attack
		
		int objstratid = -1;
		
		// Player1's AI starts out aggressive, and the other side starts at 0.
		int formationagression = 0;//passive
		
		if (aiplayer == "Player1")
		{
			formationagression = 1;
		}
		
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
		
		// Aggression is based on how much morale the formation has left. For example, with a
		// maxmorale total of 10, a total below 5 lowers aggression by one, and a total above 8
		// forces it to 1.
		if (str < maxstr/2)
		{
			formationagression --;
		}
		if (str > maxstr*4/5)
		{
			formationagression = 1;
		}
		
		int swipswap = 0;//alternates between trying offensive and defensive
		
		while (objstratid == -1)
		{
			for (i=0; i<areaview.stratmap.length; i++)
			{
				if (areaview.stratmap[i].taken == 0)
				{
					// An objective with no owner fits any aggression level. At -1 only objectives
					// the AI already owns fit, and at 1 only objectives it does not own fit.
					if (areaview.stratmap[i].owner == "" || 
						(formationagression == -1 && areaview.stratmap[i].owner == aiplayer) ||
						(formationagression == 1 && areaview.stratmap[i].owner != aiplayer)
							)
					{
						objstratid = i;
						areaview.stratmap[objstratid].taken = 1;
						// Setting i to the length stops the scan at the first fitting objective.
						i = areaview.stratmap.length;
					}
				}
			}
			
			if (objstratid == -1)
			{//no fitting objective available
				// When nothing fits, aggression cycles 1 to 0 to -1 to 0 to 1, so the 0 state
				// alternates between trying offence and trying defence.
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
	
}
