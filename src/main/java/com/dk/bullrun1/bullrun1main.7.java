package com.dk.bullrun1;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

import java.util.Random;

public class bullrun1main extends Activity implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener
{
	public areaView areaview;
	
	public int numareas;
	
	public String player = "Player1";
	
	public String aiplayer = "";
	
	public int RUNDELAY = 500;
	
	public void aimoveunit2(int uid)
	{
		// The delay is reset to its default at every AI unit decision.
		RUNDELAY = 500;
		
		int aid = areaview.unit[uid].aid;
		
		int stayput = 1;
		
		int objbid = aigetbidofaidfacing(aid, areaview.stratmap[areaview.unit[uid].stratid].aid);
		int objbid2 = aigetbidofaidfacing2(aid, areaview.stratmap[areaview.unit[uid].stratid].aid, objbid);
		
		int alldone = 0;
		
		int[] mv = new int[6];
		int[] dp = new int[6];
		int fire = 0;
		
//Check for no morale:  if surrounded by enemies, surrender.  If enemies are not adjacent, rally if possible or wait.
		
		if(areaview.unit[uid].morale == 0)
		{
			// A unit with no morale never reaches the weighted roll. It either retreats toward the
			// first adjacent occupied area or spends its turn rallying or waiting.
			alldone = 1;
			if(aistradjacent(aid, areaview.unit[uid].owner) > 0)
			{
				int ne = aifirstadjoccupiedaid(aid, areaview.unit[uid].owner);
				retreat(uid, ne, 1);
				checkdead(uid);
			} else
			{
				// Rallying is only allowed when the unit has not spent any movement this turn.
				// Otherwise its remaining movement is ended.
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
				// The rally roll has a 50% chance. On success the unit does nothing else this
				// turn. On failure it falls through to the normal weighted choice.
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
					// 99 marks that no area has border[6].selected == 2. The division expects the
					// nearest range to be at least 1. For example, a range of 3 gives fire 10.
					if(minrange < 99)
					{
						fire = 30/minrange;
					}
				}
			}
		}
		
//check the six invading surrounding hexes.  See if enemies are present and add or subtract modified factor from odds depending on:
//enemy stacked with too many units, enemy present or not, enemy number if present, and whether enemy is attacking this unit in flank

		if(alldone == 0)
		{
		
			// The side facing the objective gets the largest base bonus, and the second-best
			// facing side a smaller one.
			mv[objbid] = mv[objbid] + 4;
			if(areaview.areas[aid].border[objbid].road == 1)
			{
				mv[objbid] = mv[objbid] + 2;
			}
			mv[objbid2] = mv[objbid2] + 3;
			if(areaview.areas[aid].border[objbid].road == 1)
			{
				mv[objbid] = mv[objbid] + 2;
			}
		
			for(int j = 0; j < 6; j++)
			{
				if(areaview.areas[aid].border[j].link != -1)
				{
					if((areaview.areas[aid].border[j].inf + areaview.areas[aid].border[j].cav) > areaview.unit[uid].str)
					{
						dp[j] = dp[j] - 2;
					}
					
					if(areaview.areas[aid].height > areaview.areas[areaview.areas[aid].border[j].link].height)
					{
						dp[j]++;
					}
				
					if(enemypresent(areaview.areas[aid].border[j].link, player) > 0)
					{
						dp[j] = dp[j] + areaview.unit[uid].morale;
					}
			
					// A side with no enemy within two areas gets no dp weight at all, whatever was
					// added to it above.
					if(enemywithin2(areaview.areas[aid].border[j].link, aid, player) == 0)
					{
						dp[j] = 0;
					} else
					{
						dp[j]++;
					}
					
					// Moves are only weighed when the cost is below the remaining movement.
					// Otherwise the side's move weight is cleared at the else branch.
					if(areaview.movecost(aid, areaview.areas[aid].border[j].link, uid) < areaview.unit[uid].movmtleft)
					{
						
						int enemyadj = enemypresent(areaview.areas[aid].border[j].link, player);
						int ownhexstr = enemypresent(aid, "n");
						
						if(ownhexstr > (areaview.unit[uid].str+4))
						{
							stayput--;
						}
					
						if(enemyadj > 0)
						{
								
							// The pull toward an adjacent enemy grows with morale. At morale 1 it
							// adds nothing.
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
							
							// Artillery never moves into an enemy-adjacent side. If it is alone in
							// its area, it gives up staying put and weights the opposite side for
							// a retreat. Otherwise it adds to the fire weight when fire is already
							// possible.
							if((areaview.unit[uid].utype == "Artillery"))
							{
							
								if(areaview.unit[uid].str == ownhexstr)
								{
									stayput = 0;
									// This picks the side opposite j on the six-sided area. For
									// example, j = 4 gives 7, which wraps to 1.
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
					
						// Objectives add weight both to holding an objective area and to moving
						// onto a neighbouring objective.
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
						
						// At night a unit never moves into a side with enemies present.
						if((enemyadj > 0) && (areaview.NIGHT == 1))
						{
							mv[j] = 0;
						}
					} else
					{
						mv[j] = 0;
					}
				
					// dp is cleared for sides that hold units of either named player, keyed on
					// which player is moving.
					if(player == "Player1" && enemypresent(areaview.areas[aid].border[j].link, "Player2") > 0)
					{
						dp[j] = 0;
					} else if (player == "Player2" && enemypresent(areaview.areas[aid].border[j].link, "Player1") > 0)
					{
						dp[j] = 0;
					}
					
					// A movecost of -1 marks an impassable side and always removes its move
					// weight.
					if(areaview.movecost(aid, areaview.areas[aid].border[j].link, uid) == -1)
					{
						mv[j] = 0;
					}
				}
				
				// Artillery has no dp weight. If it has not moved, its stay weight is folded into
				// fire, so it fires rather than waits.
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
		
			// Negative weights must be cleared before summing. A negative band would shift every
			// later band boundary and could make totalodds zero or negative.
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
			
				// A move back into the area the unit came from is turned into weight for staying
				// put, so the unit does not step straight back.
				if(areaview.areas[aid].border[i].link == areaview.unit[uid].origaid)
				{
					stayput = stayput + mv[i];
					mv[i] = 0;
				}
			
				// Sides with no neighbour are zeroed last, so no earlier bonus can leave them a
				// share of the roll.
				if(areaview.areas[aid].border[i].link == -1)
				{
					dp[i] = 0;
					mv[i] = 0;
				}
			}
		
			// In this method, staying put may fall to zero weight. Only the move, dp and fire
			// bands then share the roll.
			if(stayput < 1)
			{
				stayput = 0;
			}
		
			int totalodds = mv[0] + mv[1] + mv[2] + mv[3] + mv[4] + mv[5] + dp[0] + dp[1] + dp[2] + dp[3] + dp[4] + dp[5] + stayput + fire;
			
			// Random.nextInt needs a positive bound. With every weight at zero the bound becomes
			// 1, the roll is 1, no band matches, and the unit halts.
			if(totalodds == 0)
			{
				totalodds = 1;
			}
			
			int mvtotal = mv[0] + mv[1] + mv[2] + mv[3] + mv[4] + mv[5];
			
			int dptotal = dp[0] + dp[1] + dp[2] + dp[3] + dp[4] + dp[5];
		
			Random r = new Random();
		
			// roller runs from 1 to totalodds, and the checks below split that range into
			// consecutive bands: mv[0..5], then dp[0..5], then fire, and whatever is left is the
			// stayput share, which ends in a halt. Because the bands do not overlap, at most one
			// action runs. For example, with mv = {4,0,3,0,0,0}, all dp 0, fire 0 and stayput 2,
			// the total is 9: rolls 1-4 move through border 0, rolls 5-7 move through border 2,
			// and rolls 8-9 halt.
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
	
			// For artillery, selections are cleared after every decision, whichever band was
			// rolled.
			if(areaview.unit[uid].utype == "Artillery")
			{
				cleanupselections(1);
			}
		}
	}
	
	public void aimoveunit1(int uid)
	{
	
		RUNDELAY = 500;
		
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
		
		// Every side starts with a weight of 5, so open ground still gets some chance to be chosen
		// before the modifiers are applied.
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
						// Same nearest-range rule with a larger numerator: a range of 3 gives fire
						// 20.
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
					
					// This method measures enemies by aiplayer, while aimoveunit2 uses player.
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
						// An adjacent enemy whose best morale is 0 draws a move weight and gets no
						// dp weight.
						if(aimaxmorale(areaview.areas[aid].border[i].link) == 0)
						{
							mv[i] = mv[i] + WEAKERENEMY;
							dp[i] = 0;
						}
					}
					
					// This is the absolute distance between side i and the side facing the
					// objective. 0 means toward it and 3 means directly away. 1 and 5 are the
					// neighbouring sides, including the wrap between 0 and 5. 2 and 4 lean away.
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
					
					// Higher ground next door draws the unit and lowers its wish to stay. Lower
					// ground next door does the reverse.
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
					
					// With no enemy on a side, there is nothing to target there, so dp is always
					// cleared.
					if(enemyadj == 0)
					{
						dp[i] = 0;
					}
					
					// A movecost of -1 marks an impassable side. A cost of 1 doubles the pull
					// toward that side.
					if(areaview.movecost(aid, areaview.areas[aid].border[i].link, uid) == -1)
					{
						mv[i] = 0;
					} else if(areaview.movecost(aid, areaview.areas[aid].border[i].link, uid) == 1)
					{	
						mv[i] = mv[i] * 2;
					}
					

					// Artillery keeps out of enemy-held sides. When the other player also has
					// units there, it adds 20 to fire, or to stayput if it cannot fire.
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
					
					// Standing on its own strategic area adds 20 to staying for each valid
					// neighbour, so the unit strongly tends to hold it.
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
		
			// Holding stayput at 1 or more keeps totalodds positive, since mv and dp are clamped
			// at zero and fire never goes negative. That is why this method needs no zero guard
			// before nextInt.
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
	
	
	
}
