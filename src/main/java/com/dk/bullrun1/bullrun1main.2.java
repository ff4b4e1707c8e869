package com.dk.bullrun1;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;

public class bullrun1main extends Activity implements GestureDetector.OnGestureListener,ScaleGestureDetector.OnScaleGestureListener{
	public int numareas;
	public int numunits;
	public FrameLayout container;
	public GestureDetector dkgest;
	public ScaleGestureDetector dksgest;
	public float mp=1;
	public int yoff=0;
	public float tx;
	public float ty;
	public areaView areaview;
	public String player="Player1";
	public int turnnumber=1;
	public int aistart=0;
	public int rchecker=0;
	public int menutype=0;
	public int stuartarrival=0;
	public int aitype=0;
	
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
				  // Each click cycles 0..3 and wraps to 0; the labels must stay in step with the
				  // switch shown when the dialog opens.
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
		// This button is hidden, but its label and listener are still set up, and the Finish
		// handler still applies whatever stuartarrival holds.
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
				  ngdialog.dismiss();
				  // The strategy map is rebuilt with the chosen type only when the dialog is
				  // finished, not on each click.
				  areaview.setupstratmap(areaview.stratmaptype);
				  // Arrival turns are only rewritten before turn 10; later, the arrivals already
				  // set stay in place.
				  if (turnnumber < 10) {
						switch(stuartarrival){
						// Units 40-47 and 109-114 are the ones whose arrival depends on the Stuart
						// option; 99 puts arrival beyond any turn the game reaches in these
						// settings.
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
						// Each unit gets its own draw, so random arrivals fall in turns 10..29
						// independently.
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
	@Override
	public boolean onTouchEvent(MotionEvent me){
		// Multi-touch goes to the scale detector first; if it does not consume the event, the same
		// event still reaches the gesture detector.
		if(me.getPointerCount()>1){
			if(dksgest.onTouchEvent(me)==true){
				return true;
			}
		}
		return this.dkgest.onTouchEvent(me);
	}
	@Override
	public boolean onScale(ScaleGestureDetector arg0) {
		float mpl=arg0.getScaleFactor();
		int scalefactorredress=0;
		// The shift is derived from the raw scale factor before clamping: 1.05 gives (int)10.5*2 =
		// 20, negated to -20 because the factor is above 1; 0.95 gives (int)9.5*2 = 18, left
		// positive.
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
		// The per-event factor is clamped to 0.7..1.3 so one fast pinch cannot jump the zoom, and
		// the running total mp is then kept within 0.1..4.1.
		mp=mp*mpl;
		if (mp<0.1f){
			mp=0.1f;//won't let it get too small
			mpl=1;
		}
		if (mp>4.1f){
			mp=4.1f;//won't let it get too big
			mpl=1;
		}
		// When mp hits a limit, mpl is reset to 1 so area coordinates and bitmaps stay at the
		// clamped zoom instead of being scaled past it.
		if(mpl!=1){
			for (int i=0; i<numareas; i++){
				areaview.areas[i].midx=areaview.areas[i].midx*mpl;
				areaview.areas[i].midy=areaview.areas[i].midy*mpl;
				areaview.areas[i].midx=areaview.areas[i].midx+scalefactorredress;
				areaview.areas[i].midy=areaview.areas[i].midy+scalefactorredress;
				// The last border entry is skipped here, matching the loop in onScroll, so both
				// transforms touch the same set of segments.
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
			// Bitmaps are rescaled from the cumulative mp, while midpoints and borders are
			// multiplied by the per-event mpl; both must change together or drawing and
			// hit-testing drift apart.
			areaview.dkbitmap.mp=mp;
			areaview.dkbitmap.scalebitmaps();
			areaview.invalidate();
			return true;
	    }
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector arg0) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector arg0) {
		
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityx, float velocityy) {//doesn't do anything right now
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (rchecker==0){
			if(aistart==0){
				// Touch Y is in window coordinates, so the container's top offset in the window is
				// subtracted to match area midpoints.
				int said=-1;int[] getlocwin = new int[2];container.getLocationInWindow(getlocwin);
				yoff=getlocwin[1];
				ty=e.getY()-yoff;
				tx=e.getX();
				int templen=9999999;
				for (int i=0; i<numareas; i++){
					// Only areas whose midpoint lies within 40*mp horizontally and 35*mp
					// vertically of the touch are candidates, and the nearest wins; said stays -1
					// when none qualify.
					if(areaview.areas[i].midy<(ty+(35*mp)) && areaview.areas[i].midy>(ty-(35*mp)) && areaview.areas[i].midx<(tx+(40*mp)) && areaview.areas[i].midx>(tx-(40*mp))){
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
		
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distx, float disty) {
		// Scroll distances arrive as old minus new position, so they are negated to move the map
		// with the finger; dx/dy keep the running offset alongside the shifted coordinates.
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
	public void onShowPress(MotionEvent arg0) {
		
	}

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
						// A second, wider box (80*mp by 70*mp) picks the nearest other area as a
						// secondary target, always different from said.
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
							for (int i=0;i<areaview.side.length; i++){
								// Side slots are square hit boxes of size sidemult; a slot only
								// responds if it holds a unit (uid not -1) with movement left and
								// a player is active.
								if(tx>areaview.side[i].x && tx<(areaview.side[i].x+areaview.sidemult) && ty>areaview.side[i].y && ty<(areaview.side[i].y+areaview.sidemult)){
									if(areaview.side[i].uid!=-1 && areaview.unit[areaview.side[i].uid].movmtleft>0
											&& player!="none"){
										hitside=true;
										if(areaview.unit[areaview.side[i].uid].selected==1){
											areaview.unit[areaview.side[i].uid].selected=0;cleanupselections(1);
											if(lowestmover()>-1){touchedunit(lowestmover());}
										}else{
											// Selecting a unit that checkselectionsdiff reports as
											// different clears the existing selection first, so
											// mixed selections are not built up.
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
							// Tapping outside every side slot leaves side mode and returns to area
							// touch mode.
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
	 * A long press toggles side mode for an area only when an active unit of the current player is
	 * there, or any active unit when player is "none".
	 */
	public void checklongpress(int said){//this detects if a player held on a unit for longpress related actions
		cleanupselections(1);
		int detected=0;
		for (int i=0; i<numunits; i++){
			// Owners are compared with == on strings, so this matches only when the same string
			// instance is stored.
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
	
	public void menubox(){
		// With player "none" the turn has no more actions, so the menu corner advances via
		// victorycheck instead of opening a menu.
		if(player=="none"){
			victorycheck();//there's no further actions in this turn, so tap advances the turn
		}else{
			switch(menutype){
				case 1:
					for (int i=0; i<numunits; i++){
						// Rally applies only to selected units below maximum morale that have not
						// moved this turn.
						if (areaview.unit[i].selected==1 && areaview.unit[i].morale<areaview.unit[i].maxmorale && areaview.unit[i].movmt==areaview.unit[i].movmtleft ){
							rally(i);
							areaview.unit[i].selected=0;
						}
					}
					cleanupselections(0);
					// Border strengths are recalculated once after all rallies, not per unit.
					recalcborderstr();
					break;
				default://default to options menu if no other menu
					menuchoice();
					break;
			}
		}
	}

}
