package com.dk.bullrun1;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.util.Random;

public class bullrun1main extends Activity implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {

    public areaView areaview;
    public String player = "Player1";
    public int numunits;
    public ImageView menuiv;
    // combat stuff:
    public int turnnumber = 1;
    // setup constants for hit chances:
    public int DEFENDERSTRHIT = 7;
    public int ATTACKERSTRHIT = 5;
    public int ATTACKERMRLHIT = 4;
    public int ADJARTSTRHIT = 30;
    public int ADJARTMRLHIT = 15;
    public int ADJINFSTRHIT = 8;
   
    /**
     * Enemy Artillery at position 6 of any area next to targetarea fires once, unless it has
     * already fired. Each strength point rolls separately for strength hits (ADJARTSTRHIT %) and
     * morale hits (ADJARTMRLHIT %). Example: strength 4 at 30% averages 1.2 strength hits. Hits
     * are applied to every position in targetarea, Artillery included.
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
        // Hits are credited to the side that is not the current player, so takehits strikes the
        // current player's units.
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
     * Chooses the area for the first selected unit to fall back to. It takes the neighbour of that
     * unit's area with the lowest positive movecost at position 6 and no enemy present. If the
     * unit's origaid is a neighbour, it overrides that choice. Otherwise, when nothing qualifies,
     * origaid is used.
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
                // Setting i to numunits ends the loop, so only the first selected unit is used.
                i=numunits;
            }
        }
        for (int j=0; j<6; j=j+1) {
            if (areaview.areas[ato].border[j].link!=-1) {
                int tempafrom = areaview.areas[ato].border[j].link;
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
    
    /**
     * Returns the total enemy strength on the border facing back across bidfrom, not a unit count.
     * 0 means that border is empty.
     */
    public int enemypresentoppositeborder (int aidfrom, int bidfrom) { // all enemy units, selected or not (i.e. local attack strength)
        int returner = 0;
        int enemyaid = this.areaview.areas[aidfrom].border[bidfrom].link;
        int enemybid = -1;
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
     * Enemy units on the border facing the attacked border fire first through adjfiring. Then the
     * selected units return fire at ATTACKERSTRHIT and ATTACKERMRLHIT percent per strength point.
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
        if (this.selectedunitcount()>0) {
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
            // If the facing border is now empty, selected units already on attbid stop and lose 2
            // movement. Selected units with morale below 3 are halted and placed on attbid, giving
            // up the rest of the attack.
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

    public int selectedunitcount () {
        int returner = 0;
        for (int i = 0; i<this.numunits;i=i+1) {
            if (this.areaview.unit[i].selected==1) {
                returner=returner+1;
            }
        }
        return returner;
    }
        
    /**
     * Spreads hits over the eligible units one at a time: each pass gives at most one hit to each
     * matching unit, in unit order, and stops once the count is used up. If hits remain and at
     * least one unit was hit, it recurses with the remainder. Example: 5 hits on 2 eligible units
     * goes 2, then 2, then 1. If no unit matches, leftover hits are dropped, which also ends the
     * recursion.
     */
    public void takehits (int aid, int bid, int hits, String htype, String hitter, int artinc) {
        int hitstaken = 0;
        int ahit = 0;
        if (hits>0) {
            for (int i = 0; i<this.numunits;i=i+1) { 
                // bid -1 means any position in the area. artinc 0 leaves Artillery units out.
                // hitter is the side dealing the hits, so only units not owned by it are struck.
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
                // Stops the pass as soon as the hit count is used up, so earlier units in the list
                // are hit first.
                if (hitstaken==hits) {
                    i=this.numunits;
                }
            }
        }
        if (hitstaken<hits && ahit>0 && hits>0) {
            this.takehits (aid,bid,hits-hitstaken,htype,hitter,artinc);
        }
    }

    /**
     * Resolves one round of an attack from area afrom into area ato, then calls itself while both
     * sides still hold the area. Each pass costs every selected unit one movement point, floored
     * at 0, so the loop ends once one side is routed, retreated or eliminated.
     */
    public void combat (int afrom, int ato) {
        int attok=0;
        int defok=0;
        int borderfighthappens = 0;
        for (int i=0; i<this.numunits;i=i+1) {
            // A border fight happens only if a non-Artillery enemy unit sits on the exact border
            // facing afrom. Position 6 is not one of the six border slots (0..5), so units there
            // never count.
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
        
        // Enemy units on borders other than the attacked one are pulled back to position 6 and
        // lose a morale point. This runs only while both sides are still present.
        if (attok+defok==2) {
            for (int i=0; i<this.numunits;i=i+1) {
                if (this.areaview.unit[i].active==1 && this.areaview.unit[i].aid==ato && this.areaview.unit[i].bid!=borderfinder(ato,afrom) && this.areaview.unit[i].bid!=6 && this.areaview.unit[i].owner!=this.player) {
                    this.areaview.unit[i].morale=this.areaview.unit[i].morale-1;
                    this.areaview.unit[i].bid = 6;
                }
            }
            int artylone = 0;
            for (int i=0; i<this.numunits;i=i+1) {
                // Enemies at morale 0 or below are either eliminated, if strength is gone, or made
                // to retreat.
                if (this.areaview.unit[i].active==1 && this.areaview.unit[i].aid==ato && this.areaview.unit[i].morale<1 && this.areaview.unit[i].owner!=this.player) {
                    if (this.areaview.unit[i].str<1) {
                        this.checkdead (i);
                    } else {
                        this.retreat (i,afrom,1);
                    }
                }
                // Any non-Artillery enemy with morale above 1 counts as support. Without one, all
                // Artillery in ato retreats below.
                if (this.areaview.unit[i].active==1 && this.areaview.unit[i].aid==ato && this.areaview.unit[i].morale>1&&this.areaview.unit[i].utype!="Artillery" && this.areaview.unit[i].owner!=this.player) {
                            artylone=1;
                }
            }
            if (artylone==0) {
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
                // intrastr is recorded for every unit, not just those in ato, so the later
                // comparisons with str are valid for all units.
                this.areaview.unit[i].intrastr=this.areaview.unit[i].str; // keep a record of strengths before fighting
                if (this.areaview.unit[i].active==1 && this.areaview.unit[i].aid==ato) {
                    if (this.areaview.unit[i].owner==this.player) {
                        for (int k = 0; k<this.areaview.unit[i].str; k=k+1) {
                            Random r = new Random();
                            int randar = r.nextInt(100);
                            // Attacker and defender chances are percents per strength point with
                            // the area's combat bonus added. Example: a defender with strength 6,
                            // DEFENDERSTRHIT 7 and bonus 3 rolls six times at 10%.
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
            
            // Attacker hits are dealt first, then defender hits. Both use strengths counted before
            // either volley, so losses do not reduce the return fire in this round. Artillery is
            // excluded (artinc 0).
            this.takehits (ato,-1,attstrhits,"str",this.player,0);
            if (this.player == "Player1") {
                this.takehits (ato,-1,defstrhits,"str","Player2",0);
            } else {
                this.takehits (ato,-1,defstrhits,"str","Player1",0);
            }
            
            for (int i=0; i<this.numunits;i=i+1) {
                if (this.areaview.unit[i].str<this.areaview.unit[i].intrastr && this.areaview.unit[i].active==1 && this.areaview.unit[i].selected==1) {
                    // Only units that lost strength this round roll morale. A failed roll sends an
                    // attacker back to the border of afrom that faces ato and ends its move.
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

        // Extra morale cost for continuing the attack. Attackers dropping below 2 fall back to
        // position 6 in afrom, and defenders dropping below 1 retreat. A side counts as still
        // fighting only if one of its units stayed.
        if (attok+defok==2) {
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
        
        if (attok+defok==2) {
            this.combat (afrom,ato);
        } else {
            this.combatcomment(afrom,ato,6);
        }
    }

    /**
     * Returns which of ato's six borders links to afrom, or -1 if they are not neighbours. If
     * several borders match, the last one wins.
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
     * Fight on the border of ato that faces afrom. The defenders on that border fire first, then
     * the attackers fire back. Each side then pays morale to keep fighting, and the method calls
     * itself until one side leaves the border.
     */
    public void combatborder (int afrom, int ato) {
        int bid = borderfinder (ato,afrom);
        int borderfighthappens = 0;
        int strhits = 0;
        for (int i=0; i<this.numunits;i=i+1) {
                // Strength snapshot taken before any hits, so later checks can tell which units
                // lost strength in this exchange.
                this.areaview.unit[i].intrastr=this.areaview.unit[i].str; // keep a record of strengths before fighting
                if (this.areaview.unit[i].active==1 && this.areaview.unit[i].aid==ato && this.areaview.unit[i].bid==bid && this.areaview.unit[i].bid!=6 && this.areaview.unit[i].owner!=this.player&& this.areaview.unit[i].utype!="Artillery") {
                    for (int k = 0; k<this.areaview.unit[i].str; k=k+1) {
                            Random r = new Random();
                            int randar = r.nextInt(100);
                            // ADJINFSTRHIT is a percent per strength point: nextInt(100) gives
                            // 0..99, so 8 means an 8% chance. A border group with 10 strength
                            // averages 0.8 hits.
                            if (randar<this.ADJINFSTRHIT) {
                                strhits = strhits+1;
                            }
                    }
                } 
        }
        if (this.player == "Player1") {
            this.takehits (ato,-1,strhits,"str","Player2",1);
        } else {
            this.takehits (ato,-1,strhits,"str","Player1",1);
        }
        // When no hits landed, the fight always goes on. Otherwise it goes on if any selected unit
        // was unhurt or passed its morale roll. Units that fail are pushed back into afrom at
        // position 6.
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

        if (borderfighthappens==1) {
            borderfighthappens = 0;
            for (int i=0; i<this.numunits;i=i+1) {
                if (this.areaview.unit[i].selected==1) {
                    // Attackers with morale below 2 withdraw rather than pay another point. At
                    // least one attacker paying keeps the border fight going.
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
        
        if (borderfighthappens==1) {
            borderfighthappens = 0;
            for (int i=0; i<this.numunits;i=i+1) {
                if (this.areaview.unit[i].active==1 && this.areaview.unit[i].aid==ato && this.areaview.unit[i].bid==bid && this.areaview.unit[i].bid!=6 && this.areaview.unit[i].owner!=this.player) {
                    // Defenders at morale 1, and Artillery always, give up the border and fall
                    // back to position 6 inside ato rather than pay morale.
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
        // The fight repeats only while both sides have paid morale this round. Otherwise the
        // result is reported with the border index.
        if (borderfighthappens==1) {
            this.combatborder(afrom,ato);
        } else {
            this.combatcomment(afrom,ato,bid);
        }        
    }
    
    /**
     * bid 6 reports an area attack, and any other bid reports a border fight. Losses are measured
     * against strb4 and mrlb4, which are reset to current values afterwards, so each report counts
     * only losses since the previous report.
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
                if (this.areaview.unit[i].active==1&&this.areaview.unit[i].morale<this.areaview.unit[i].mrlb4&&this.areaview.unit[i].morale<1) {
                    if (areaview.unit[i].owner=="Player1") {
                            areaview.dkbitmap.rout1=areaview.dkbitmap.rout1+1;
                        } else {
                            areaview.dkbitmap.rout2=areaview.dkbitmap.rout2+1;
                    }
                }
                this.areaview.unit[i].strb4 = this.areaview.unit[i].str;
                this.areaview.unit[i].mrlb4 = this.areaview.unit[i].morale;
                // Any active unit still on the contested border turns the message into "Border
                // held!".
                if (this.areaview.unit[i].bid==bid&&this.areaview.unit[i].active==1) {
                    commentary="Border held!";
                }
            }
            this.areaview.newtext(commentary +" Attacker losses = "+Integer.toString(attlosses)+", Defender losses = "+Integer.toString(deflosses),0);
        } else {
            commentary = "Draw:";
            for (int i=0; i<this.numunits;i=i+1) {
                // The message reflects the last active unit found in ato: the current player means
                // success, anyone else means failure, and "Draw:" remains if the area is empty.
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
                    // Active units at morale 0 or below add to the rout tally of their owner.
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
        // Refreshes the menu image so it shows the current turn after each combat report.
        this.areaview.dkbitmap.changemenubitmap("Menu","Turn "+Integer.toString(this.turnnumber));
        this.menuiv.setImageBitmap(this.areaview.dkbitmap.menubitmap);
    }
    
}
