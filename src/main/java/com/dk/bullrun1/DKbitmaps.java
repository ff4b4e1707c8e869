/*
 * Loads every game image from the app's drawable resources, keeps each decoded source, and keeps a
 * copy scaled from the multiplier mp for drawing. setupbitmaps must run first, because it fills
 * the source fields that scalebitmaps later rescales after mp changes. changemenubitmap redraws a
 * 100 by 100 menu tile from two caller-supplied lines plus the elimination and victory-point
 * counters held in this object. Sizes all derive from infxy, treex, treey and hexg, which both
 * size-setting methods recompute from mp.
 */
package com.dk.bullrun1;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class DKbitmaps extends Activity {

                /**
                 * Mixed declaration: most of these are scaled copies, but ccart, ccinf through
                 * ccinf5 and cuflago are decoded sources that scalebitmaps reads again. The scinf
                 * to sucav group is fixed at 50 pixels.
                 */
                Bitmap ccart,ccav,ccav1,ccav2,ccav3,ccav4,ccav5,cinf,ccinf,ccinf0,ccinf1,ccinf2,ccinf3,ccinf4,ccinf5,uinf,uinf0,uinf1,uinf2,uinf3,uinf4,uinf5,uart,ucav,ucav1,ucav2,ucav3,ucav4,ucav5,
                        cuflago, cflago,scinf,suinf,scart,suart,sccav,sucav, slope0to6, slope6to0, slope1,slope2, slope4, slope5;
                
                /**
                 * Mostly decoded sources, such as cuart, cucav, cccav and the cslope fields; cart
                 * is a scaled copy. Reassigning a source breaks later calls to scalebitmaps.
                 */
                Bitmap cart,cuart,cucav,cccav,cucav1,cucav2,cucav3,cucav4,cucav5,cccav1,cccav2,cccav3,cccav4,cccav5, cslope, cslope6to0, cslope1,cslope2, cslope4,
                cslope5;
                Bitmap cuinf,cuinf0,cuinf1,cuinf2,cuinf3,cuinf4,cuinf5;
                Bitmap cinf0,cinf1,cinf2,cinf3,cinf4,cinf5;int treey;
                int treex;
                Bitmap cctrees,trees,crocks,rocks;
                Bitmap cgrasshex1,grasshex1,cgrasshex2,grasshex2,cgrasshex3,grasshex3,cgrasshex4,grasshex4; int hexg;
                Bitmap criver0,river0,criver1,river1,criver2,river2;
                Bitmap croad0,croad1,croad2,road0,road1,road2;
                Bitmap uflago,ccflago,menubitmap;
                
        /**
         * Scale multiplier behind every size below; change it, then call scalebitmaps, to resize
         * the drawn copies.
         */
        float mp=1;
        /**
         * Computed once at construction from the initial mp of 1, giving 10; assigning mp later
         * does not recompute it here.
         */
        int intmp10=(int)(mp*10);
        int rout1=0;
        int rout2=0;
        /**
         * Shown on the menu tile's "Elim" line, with dead2 after U and dead1 after C.
         */
        int dead1=0;
        int dead2=0;
        /**
         * vp2 starts at 6, so the first counters line reads "VPs U:6 C:0".
         */
        int vp1=0;
        int vp2=6;
        /**
         * infxy is the base unit for unit icons, flags, roads and slopes; hexxy is computed in
         * both methods but sizes no bitmap here.
         */
        int infxy,hexxy;
    
    
    /**
     * Decodes each drawable once through the given context's resources, then derives a scaled
     * copy. Callers must run this before scalebitmaps, which only rescales the sources kept here.
     */
    public void setupbitmaps(Context context)
    {
            // Only the menu tile drawn at the end of this method uses this paint.
            Paint upaint = new Paint();   
            upaint.setStyle(Paint.Style.FILL);
            upaint.setColor(Color.BLACK);
            upaint.setStrokeWidth(4);

            // With mp 1: treex = 32, treey = (int)27.6 = 27, infxy = (int)12.0 = 12, hexxy =
            // (int)86.4 = 86, hexg = (int)76.8 = 76.
            treex=(int)(8*mp*4);
            treey=(int)(6.9*mp*4);
            infxy=(int) (mp*48*.25);
            hexxy=(int) (mp*48*1.8);
            hexg=(int) (mp*48*1.6);
            cctrees = BitmapFactory.decodeResource(context.getResources(), R.drawable.trees3);
            // Trees and rocks are square at treex by treex; treey is used only for river size.
            trees=Bitmap.createScaledBitmap(cctrees, treex, treex, true); 
            crocks = BitmapFactory.decodeResource(context.getResources(), R.drawable.rocks);
            rocks=Bitmap.createScaledBitmap(crocks, treex, treex, true); 
            cgrasshex1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.grasshex1);
            grasshex1=Bitmap.createScaledBitmap(cgrasshex1, hexg, hexg, true); 
            cgrasshex2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.grasshex2);
            grasshex2=Bitmap.createScaledBitmap(cgrasshex2, hexg, hexg, true); 
            cgrasshex3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.grasshex3);
            grasshex3=Bitmap.createScaledBitmap(cgrasshex3, hexg, hexg, true); 
            cgrasshex4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.grasshex4);
            grasshex4=Bitmap.createScaledBitmap(cgrasshex4, hexg, hexg, true); 
            
            criver0 = BitmapFactory.decodeResource(context.getResources(), R.drawable.river0);
            // River tiles are infxy plus treey square, 12 + 27 = 39 pixels at mp 1.
            river0=Bitmap.createScaledBitmap(criver0, (infxy+treey), (infxy+treey), true); 
            criver1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.river1);  
            river1=Bitmap.createScaledBitmap(criver1, (infxy+treey), (infxy+treey), true); 
            criver2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.river2);
            river2=Bitmap.createScaledBitmap(criver2, (infxy+treey), (infxy+treey), true); 
            
            croad0 = BitmapFactory.decodeResource(context.getResources(), R.drawable.road0);  
            // Road tiles are three base units, 36 pixels at mp 1.
            road0=Bitmap.createScaledBitmap(croad0, (infxy*3), (infxy*3), true); 
            croad1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.road1);  
            road1=Bitmap.createScaledBitmap(croad1, (infxy*3), (infxy*3), true); 
            croad2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.road2);
            road2=Bitmap.createScaledBitmap(croad2, (infxy*3), (infxy*3), true); 
            
            // Infantry icons are two base units, 24 pixels at mp 1. The unsuffixed cinf takes the
            // "und" resource, and cinf0 takes the dep6 resource, not a dep0 one.
            ccinf = BitmapFactory.decodeResource(context.getResources(), R.drawable.infantryconfundv2);
            cinf=Bitmap.createScaledBitmap(ccinf, infxy*2, infxy*2, true); 
            ccinf0 = BitmapFactory.decodeResource(context.getResources(), R.drawable.infantryconfdep6v2);
            cinf0=Bitmap.createScaledBitmap(ccinf0, infxy*2, infxy*2, true); 
            ccinf1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.infantryconfdep1v2);
            cinf1=Bitmap.createScaledBitmap(ccinf1, infxy*2, infxy*2, true); 
            ccinf2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.infantryconfdep2v2);
            cinf2=Bitmap.createScaledBitmap(ccinf2, infxy*2, infxy*2, true); 
            ccinf3= BitmapFactory.decodeResource(context.getResources(), R.drawable.infantryconfdep3v2);
            cinf3=Bitmap.createScaledBitmap(ccinf3, infxy*2, infxy*2, true); 
            ccinf4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.infantryconfdep4v2);
            cinf4=Bitmap.createScaledBitmap(ccinf4, infxy*2, infxy*2, true); 
            ccinf5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.infantryconfdep5v2);
            cinf5=Bitmap.createScaledBitmap(ccinf5, infxy*2, infxy*2, true); 
            
           
            cuinf = BitmapFactory.decodeResource(context.getResources(), R.drawable.infantryunionundv2);
            uinf=Bitmap.createScaledBitmap(cuinf, infxy*2, infxy*2, true); 
            cuinf0 = BitmapFactory.decodeResource(context.getResources(), R.drawable.infantryuniondep6v2);
            uinf0=Bitmap.createScaledBitmap(cuinf0, infxy*2, infxy*2, true); 
            cuinf1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.infantryuniondep1v2);
            uinf1=Bitmap.createScaledBitmap(cuinf1, infxy*2, infxy*2, true); 
            cuinf2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.infantryuniondep2v2);
            uinf2=Bitmap.createScaledBitmap(cuinf2, infxy*2, infxy*2, true); 
            cuinf3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.infantryuniondep3v2);
            uinf3=Bitmap.createScaledBitmap(cuinf3, infxy*2, infxy*2, true); 
            cuinf4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.infantryuniondep4v2);
            uinf4=Bitmap.createScaledBitmap(cuinf4, infxy*2, infxy*2, true); 
            cuinf5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.infantryuniondep5v2);
            uinf5=Bitmap.createScaledBitmap(cuinf5, infxy*2, infxy*2, true); 
//------artillery
            ccart = BitmapFactory.decodeResource(context.getResources(), R.drawable.artilleryunitconfdep5);
            // Artillery has one image per side, drawn at three base units (36 pixels at mp 1).
            cart=Bitmap.createScaledBitmap(ccart, infxy*3, infxy*3, true); 
            cuart = BitmapFactory.decodeResource(context.getResources(), R.drawable.artilleryunituniondep2);
            uart=Bitmap.createScaledBitmap(cuart, infxy*3, infxy*3, true); 
//cavalry
            cccav = BitmapFactory.decodeResource(context.getResources(), R.drawable.cavalryunitconfdep6);
            // As with infantry, the unsuffixed cavalry copy is taken from the dep6 resource.
            ccav= Bitmap.createScaledBitmap(cccav, infxy*2, infxy*2, true); 

            cccav1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.cavalryunitconfdep1);
            ccav1= Bitmap.createScaledBitmap(cccav1, infxy*2, infxy*2, true); 
            cccav2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.cavalryunitconfdep2);
            ccav2= Bitmap.createScaledBitmap(cccav2, infxy*2, infxy*2, true); 
            cccav3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.cavalryunitconfdep3);
            ccav3= Bitmap.createScaledBitmap(cccav3, infxy*2, infxy*2, true); 
            cccav4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.cavalryunitconfdep4);
            ccav4= Bitmap.createScaledBitmap(cccav4, infxy*2, infxy*2, true); 
            cccav5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.cavalryunitconfdep5);
            ccav5= Bitmap.createScaledBitmap(cccav5, infxy*2, infxy*2, true);
//cavalry US 
            cucav = BitmapFactory.decodeResource(context.getResources(), R.drawable.cavalryunituniondep6);
            ucav= Bitmap.createScaledBitmap(cucav, infxy*2, infxy*2, true); 
            cucav1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.cavalryunituniondep1);
            ucav1= Bitmap.createScaledBitmap(cucav1, infxy*2, infxy*2, true); 
            cucav2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.cavalryunituniondep2);
            ucav2= Bitmap.createScaledBitmap(cucav2, infxy*2, infxy*2, true); 
            cucav3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.cavalryunituniondep3);
            ucav3= Bitmap.createScaledBitmap(cucav3, infxy*2, infxy*2, true); 
            cucav4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.cavalryunituniondep4);
            ucav4= Bitmap.createScaledBitmap(cucav4, infxy*2, infxy*2, true); 
            cucav5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.cavalryunituniondep5);
            ucav5= Bitmap.createScaledBitmap(cucav5, infxy*2, infxy*2, true);
//banners
            cuflago = BitmapFactory.decodeResource(context.getResources(), R.drawable.usaflag);
            // Flags are one base unit, 12 pixels at mp 1.
            uflago=Bitmap.createScaledBitmap(cuflago, infxy, infxy, true); 
            ccflago = BitmapFactory.decodeResource(context.getResources(), R.drawable.csaflag);
            cflago=Bitmap.createScaledBitmap(ccflago, infxy, infxy, true); 
            
            // Fixed 50 by 50 icons scaled from the same sources; they ignore mp, and scalebitmaps
            // does not recreate them.
            scinf=Bitmap.createScaledBitmap(ccinf, 50, 50, true); 
            suinf=Bitmap.createScaledBitmap(cuinf, 50, 50, true);
            scart=Bitmap.createScaledBitmap(ccart, 50, 50, true);
            suart=Bitmap.createScaledBitmap(cuart, 50, 50, true);
            sccav=Bitmap.createScaledBitmap(cccav, 50, 50, true);
            sucav=Bitmap.createScaledBitmap(cucav, 50, 50, true);
            
cslope = BitmapFactory.decodeResource(context.getResources(), R.drawable.slopehexide3);
// Slope overlays are four base units (48 at mp 1). slope0to6 comes from the hexide3 resource and
// slope6to0 from hexide6, and there is no separate slope3 field.
slope0to6= Bitmap.createScaledBitmap(cslope, infxy*4, infxy*4, true); 
cslope6to0 = BitmapFactory.decodeResource(context.getResources(), R.drawable.slopehexide6);
slope6to0= Bitmap.createScaledBitmap(cslope6to0, infxy*4, infxy*4, true); 

cslope1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.slopehexide1);
slope1= Bitmap.createScaledBitmap(cslope1, infxy*4, infxy*4, true); 
cslope2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.slopehexide2);
slope2= Bitmap.createScaledBitmap(cslope2, infxy*4, infxy*4, true); 
cslope4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.slopehexide4);
slope4= Bitmap.createScaledBitmap(cslope4, infxy*4, infxy*4, true); 
cslope5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.slopehexide5);
slope5= Bitmap.createScaledBitmap(cslope5, infxy*4, infxy*4, true); 

            // Repeats settings already made above; the paint is unchanged by the decoding in
            // between.
            upaint.setStyle(Paint.Style.FILL);
            upaint.setStrokeWidth(4);

            // Builds the initial menu tile: a black 100 by 100 square with "MENU" in white at (34,
            // 40) in the paint's default text size.
            Bitmap cmenubitmap= Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            Canvas mcanvas = new Canvas(cmenubitmap);

            upaint.setColor(Color.BLACK);
           mcanvas.drawRect(0, 0, 100, 100, upaint);
           upaint.setColor(Color.WHITE);
            mcanvas.drawText("MENU", 34, 40, upaint);
            
            // Scaling to the same 100 by 100 size produces the bitmap stored in menubitmap, drawn
            // from the tile above.
            menubitmap=Bitmap.createScaledBitmap(cmenubitmap, 100, 100, true);
    }

    
/**
 * Recomputes the base sizes from the current mp and re-scales every mp-dependent copy from its
 * stored source. With mp 1.5: infxy = 18, treex = 48, treey = (int)41.4 = 41, so infantry is 36,
 * rivers are 59 and slopes are 72.
 */
public void scalebitmaps()
{
treex=(int)(8*mp*4);
treey=(int)(6.9*mp*4);
infxy=(int) (mp*48*.25);
hexxy=(int) (mp*48*1.8);
// The factor here is 1.7, not the 1.6 used in setupbitmaps, so at mp 1 grass tiles become 81
// pixels instead of 76 on the first call, even if mp has not changed.
hexg=(int) (mp*48*1.7);

// Only the copies below are replaced; menubitmap and the 50-pixel icons keep their sizes.
trees=Bitmap.createScaledBitmap(cctrees, treex, treex, true); 

cinf=Bitmap.createScaledBitmap(ccinf, infxy*2, infxy*2, true);
cinf0=Bitmap.createScaledBitmap(ccinf0, infxy*2, infxy*2, true); 
cinf1=Bitmap.createScaledBitmap(ccinf1, infxy*2, infxy*2, true); 
cinf2=Bitmap.createScaledBitmap(ccinf2, infxy*2, infxy*2, true); 
cinf3=Bitmap.createScaledBitmap(ccinf3, infxy*2, infxy*2, true); 
cinf4=Bitmap.createScaledBitmap(ccinf4, infxy*2, infxy*2, true); 
cinf5=Bitmap.createScaledBitmap(ccinf5, infxy*2, infxy*2, true); 

uinf=Bitmap.createScaledBitmap(cuinf, infxy*2, infxy*2, true); 
uinf0=Bitmap.createScaledBitmap(cuinf0, infxy*2, infxy*2, true); 
uinf1=Bitmap.createScaledBitmap(cuinf1, infxy*2, infxy*2, true); 
uinf2=Bitmap.createScaledBitmap(cuinf2, infxy*2, infxy*2, true); 
uinf3=Bitmap.createScaledBitmap(cuinf3, infxy*2, infxy*2, true); 
uinf4=Bitmap.createScaledBitmap(cuinf4, infxy*2, infxy*2, true); 
uinf5=Bitmap.createScaledBitmap(cuinf5, infxy*2, infxy*2, true); 

// Artillery stays at three base units, matching setupbitmaps.
cart=Bitmap.createScaledBitmap(ccart, infxy*3, infxy*3, true); 
uart=Bitmap.createScaledBitmap(cuart, infxy*3, infxy*3, true); 

ccav= Bitmap.createScaledBitmap(cccav, infxy*2, infxy*2, true); 
ccav1= Bitmap.createScaledBitmap(cccav1, infxy*2, infxy*2, true); 
ccav2= Bitmap.createScaledBitmap(cccav2, infxy*2, infxy*2, true); 
ccav3= Bitmap.createScaledBitmap(cccav3, infxy*2, infxy*2, true); 
ccav4= Bitmap.createScaledBitmap(cccav4, infxy*2, infxy*2, true); 
ccav5= Bitmap.createScaledBitmap(cccav5, infxy*2, infxy*2, true); 

          ucav= Bitmap.createScaledBitmap(cucav, infxy*2, infxy*2, true); 
          ucav1= Bitmap.createScaledBitmap(cucav1, infxy*2, infxy*2, true); 
          ucav2= Bitmap.createScaledBitmap(cucav2, infxy*2, infxy*2, true); 
          ucav3= Bitmap.createScaledBitmap(cucav3, infxy*2, infxy*2, true); 
          ucav4= Bitmap.createScaledBitmap(cucav4, infxy*2, infxy*2, true); 
          ucav5= Bitmap.createScaledBitmap(cucav5, infxy*2, infxy*2, true); 

uflago=Bitmap.createScaledBitmap(cuflago, infxy, infxy, true); 
cflago=Bitmap.createScaledBitmap(ccflago, infxy, infxy, true);

// Slopes are rebuilt from the same source pairing as in setupbitmaps, so the hexide3 image stays
// behind slope0to6.
slope0to6= Bitmap.createScaledBitmap(cslope, infxy*4, infxy*4, true); 
slope6to0= Bitmap.createScaledBitmap(cslope6to0, infxy*4, infxy*4, true); 
slope1= Bitmap.createScaledBitmap(cslope1, infxy*4, infxy*4, true);
slope2= Bitmap.createScaledBitmap(cslope2, infxy*4, infxy*4, true);

slope4= Bitmap.createScaledBitmap(cslope4, infxy*4, infxy*4, true);
slope5= Bitmap.createScaledBitmap(cslope5, infxy*4, infxy*4, true); 

grasshex1=Bitmap.createScaledBitmap(cgrasshex1, hexg, hexg, true); 
grasshex2=Bitmap.createScaledBitmap(cgrasshex2, hexg, hexg, true); 
grasshex3=Bitmap.createScaledBitmap(cgrasshex3, hexg, hexg, true); 
grasshex4=Bitmap.createScaledBitmap(cgrasshex4, hexg, hexg, true); 

rocks=Bitmap.createScaledBitmap(crocks, treex, treex, true); 
// River size again uses infxy plus treey, so both terms must be recomputed above before this line.
river0=Bitmap.createScaledBitmap(criver0, (infxy+treey), (infxy+treey), true); 
river1=Bitmap.createScaledBitmap(criver1, (infxy+treey), (infxy+treey), true); 
river2=Bitmap.createScaledBitmap(criver2, (infxy+treey), (infxy+treey), true); 

road0=Bitmap.createScaledBitmap(croad0, (infxy*3), (infxy*3), true); 
road1=Bitmap.createScaledBitmap(croad1, (infxy*3), (infxy*3), true); 
road2=Bitmap.createScaledBitmap(croad2, (infxy*3), (infxy*3), true);
}


/**
 * Replaces menubitmap with a fresh 100 by 100 tile that shows txt1 and txt2 plus the current VP
 * and elimination counters. Each call allocates new bitmaps rather than drawing into the old one.
 */
public void changemenubitmap(String txt1, String txt2)
{

    Paint upaint = new Paint();   
    upaint.setStyle(Paint.Style.FILL);

    upaint.setStrokeWidth(4);
    Bitmap cmenubitmap= Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    Canvas mcanvas = new Canvas(cmenubitmap);

   // The colour has not been set yet, so this fill uses the paint's default of opaque black.
   mcanvas.drawRect(0, 0, 100, 100, upaint);
   upaint.setColor(Color.WHITE);
   upaint.setTextSize(18);
   // Both lines start at x 25 with size 18 text, at baselines 40 and 60.
   mcanvas.drawText(txt1, 25, 40, upaint);
   mcanvas.drawText(txt2, 25, 60, upaint);

   upaint.setTextSize(14);
   // Reads dead2 and dead1 at call time, so the counters must be updated before calling. With
   // dead2 3 and dead1 1 this draws "Elim U:3 C:1" near the bottom edge.
   mcanvas.drawText("Elim U:"+Integer.toString(dead2)+" C:"+Integer.toString(dead1), 5, 90, upaint);
   // Uses the same order, vp2 under U and vp1 under C, at the top baseline 15.
   mcanvas.drawText("VPs U:"+Integer.toString(vp2)+" C:"+Integer.toString(vp1), 5, 15, upaint);
   menubitmap=Bitmap.createScaledBitmap(cmenubitmap, 100, 100, true);
}

}
