/*
 * Builds, scores and draws the hex map, terrain, units and side panel of a turn-based battle game
 * as an Android View, and answers the rule queries on that map. setupareas must run first: it
 * loads bitmaps, lays out the grid and its neighbour links, applies terrain from the tables below
 * and seeds the objective points. setupunits then fills the unit array and sets donesetup so
 * onDraw starts drawing. The areas, unit, side and stratmap arrays are shared state: allview,
 * initialiseview and viewcheck write visibility flags into borders, populatesides fills panel
 * slots, populatestratmap tags units with objectives, and onDraw reads all of it each frame.
 * movecost and combatbonus only read the same arrays and return move points and modifiers.
 */
package com.dk.bullrun1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.Random;

/**
 * Each area is a flat-topped hex with seven border records: 0 to 5 are its edges going clockwise
 * on screen from the top edge, and 6 is its centre. A unit's bid indexes these records, so it
 * names either an edge the unit holds or the middle of the hex.
 */
public class areaView extends View {

    /**
     * Pixel size of one side-panel cell. setupareas multiplies every slot position by it, and
     * onDraw uses it for the slot squares and the green outline, so 60 gives 59-px squares.
     */
    float sidemult = 60;
    /**
     * Preset read by setupstratmap when setupareas runs: 0 to 2 pick fixed objective sets and 3
     * picks random areas.
     */
    int stratmaptype = 0;
    /**
     * When 1, onDraw overlays the side panel whose slots populatesides filled.
     */
    int touchmode = 0;
    /**
     * Uniform scale applied to the whole canvas at the start of onDraw, so map, panel and text box
     * all scale together.
     */
    float canvasscale = 1;
    Matrix matrixdk = new Matrix();
    /**
     * Gate for onDraw: set to 1 only at the end of setupunits, once both areas and units exist.
     */
    int donesetup = 0;
    /**
     * When 1, onDraw draws every unit and token whatever the border visible flags say.
     */
    int alwaysvisible = 0;

    /**
     * Grid size multiplier: setupareas uses halfhex = 10*mp, so 2 gives a 20 px half edge and 40
     * px between a hex centre and its side points.
     */
    float mp = 2;
    Path dkpath = new Path();
    Paint roadpaint = new Paint();
    Paint treepaint = new Paint();
    Paint dkpaint = new Paint();

    float dx = 0, dy = 0;

    Stratmap[] stratmap;
    area[] areas;
    Side[] side;

    int numareas;
    int numunits;
    int numguns;
    units[] unit;
    int arrow = -1;
    int showheight = 0;

    String txt1 = "Battle of Bull Run";
    String txt2 = "July 21 1861";
    String txt3 = "By Example Studio";
    String txt4 = "Tap on a unit to move it,";
    String txt5 = "or bring up larger multi-choice hex";
    String txt6 = "";
    String txt7 = "";
    Paint t1p = new Paint();
    Paint t2p = new Paint();
    Paint t3p = new Paint();
    Paint t4p = new Paint();
    Paint t5p = new Paint();
    Paint t6p = new Paint();
    Paint t7p = new Paint();
    /**
     * When 1, onDraw draws the seven-line text box that newtext scrolls.
     */
    int showinfo = 1;
    int tempu = 0;
    int showborders = 1;

    /**
     * When 1, onDraw shades every hex darker and movecost forbids moving into any area holding a
     * seen enemy.
     */
    int NIGHT = 0;

    // pairs of area id, border id
    int[] trees = {62, 0, 62, 3, 63, 0, 66, 1, 66, 2, 34, 1, 52, 4, 80, 0, 80, 5, 81, 3, 81, 4, 82, 0, 82, 1, 84, 4, 85, 3, 85, 4, 85, 5, 86, 0, 88, 3, 89, 0, 89, 1, 97, 0, 97, 5, 99, 4, 104, 3, 105, 0, 106, 1, 106, 4, 124, 4, 132, 0, 132, 5, 142, 3, 150, 5, 152, 3, 153, 0, 172, 3, 173, 0, 185, 3, 186, 0, 186, 3, 190, 2, 191, 1, 194, 3, 194, 4, 195, 0, 195, 1, 208, 4, 208, 5, 212, 4, 225, 2, 226, 3, 227, 0, 242, 1, 242, 2, 242, 3, 243, 0, 260, 4, 261, 5, 293, 3, 294, 0};
    /**
     * Areas wooded throughout: setupareas sets the area type and all seven of its border records
     * to trees. The trees pairs above, by contrast, mark single edges only.
     */
    int[] treearea = {36, 37, 38, 64, 65, 71, 53, 79, 96, 108, 114, 115, 123, 125, 126, 131, 140, 141, 145, 157, 162, 170, 180, 181, 182, 198, 199, 200, 210, 211, 216, 217, 218, 219, 220, 229, 230, 234, 235, 236, 237, 247, 252, 253, 254, 255, 270, 271, 276, 277, 278, 283, 288, 289, 290, 302};
    // pairs of area id, border id
    int[] roads = {36, 0, 36, 3, 37, 0, 37, 3, 38, 0, 38, 3, 39, 0, 39, 3, 40, 0, 40, 3, 41, 0, 41, 4, 23, 1, 23, 3, 24, 0, 24, 3, 25, 0, 25, 3, 26, 0, 26, 3, 26, 2, 27, 0, 27, 2, 45, 5, 45, 2, 46, 5, 46, 3, 47, 0, 47, 3, 48, 0, 48, 2, 52, 1, 52, 3, 53, 0, 53, 3, 63, 5, 63, 2, 66, 5, 66, 3, 67, 0, 67, 2, 69, 1, 69, 4, 82, 5, 82, 2, 86, 5, 86, 3, 87, 0, 87, 1, 87, 2, 87, 4, 100, 2, 100, 5, 104, 1, 104, 4, 105, 2, 105, 3, 105, 5, 106, 0, 106, 3, 107, 0, 107, 3, 119, 2, 119, 5, 121, 1, 121, 3, 122, 0, 122, 4, 124, 2, 124, 5, 137, 1, 137, 2, 137, 3, 137, 5, 138, 0, 138, 4, 142, 1, 142, 2, 142, 5, 149, 3, 150, 0, 155, 1, 155, 4, 156, 2, 156, 5, 157, 1, 157, 3, 158, 0, 158, 3, 159, 0, 159, 3, 160, 0, 160, 4, 161, 3, 161, 5, 171, 1, 171, 3, 172, 0, 172, 4, 174, 1, 174, 2, 174, 4, 174, 5, 189, 1, 189, 4, 192, 1, 192, 4, 193, 5, 193, 3, 194, 0, 194, 2, 197, 3, 197, 1, 206, 1, 206, 4, 209, 2, 209, 4, 212, 5, 212, 3, 213, 0, 213, 2, 214, 1, 214, 4, 224, 1, 224, 4, 228, 5, 228, 2, 231, 1, 231, 3, 232, 0, 232, 2, 232, 4, 232, 5, 241, 1, 241, 4, 244, 1, 244, 3, 245, 0, 245, 3, 246, 0, 246, 2, 246, 5, 248, 1, 248, 4, 250, 5, 250, 2, 258, 1, 258, 3, 259, 0, 259, 3, 259, 4, 260, 0, 260, 3, 261, 0, 261, 3, 262, 0, 262, 4, 265, 1, 265, 2, 265, 3, 265, 5, 266, 0, 266, 4, 269, 2, 269, 5, 275, 1, 275, 2, 275, 4, 280, 1, 280, 3, 281, 0, 281, 3, 282, 0, 282, 4, 283, 2, 283, 5, 287, 5, 287, 2, 292, 1, 292, 3, 293, 0, 293, 4, 294, 5, 294, 3, 295, 0, 295, 3, 296, 0, 296, 3, 297, 0, 297, 3, 298, 0, 298, 4, 302, 2, 302, 5};
    /**
     * Height tables applied by setupareas in the order 1, 2, 3, 4. Each sets the area height and
     * every border height, so an area listed in two tables keeps the later value; areas in none
     * are left untouched.
     */
    int[] height4 = {};
    int[] height3 = {9, 10, 11, 12, 13, 14, 15, 16, 17, 29, 30, 31, 83, 84, 99, 100, 118, 117, 116, 133, 134, 136, 152, 173, 191, 192, 209, 175, 70, 88, 59};
    int[] height2 = {};
    int[] height1 = {25, 43, 44, 60, 61, 77, 78, 79, 95, 96, 114, 131, 148, 149, 150, 151, 154, 155, 137, 138, 139, 122, 166, 167, 168, 171, 186, 187, 189, 190, 205, 206, 207, 208, 226, 225, 224, 242, 243, 244, 261, 262, 279, 280, 298, 299, 300, 301};
    /**
     * Inward nudge per edge, scaled by dkbitmap.mp in onDraw. Border 0 (top) moves tokens down 6,
     * border 1 (top right) moves them left 4 and down 4, and so on round the hex, so alternating
     * tokens on an edge stagger toward the centre.
     */
    int[] offx = {0, -4, -4, 0, 4, 4};
    int[] offy = {6, 4, -4, -6, -4, 4};
    // pairs of area id, border id
    int[] rivers = {7, 2, 7, 3, 25, 0, 25, 1, 44, 0, 44, 1, 62, 0, 79, 2, 80, 5, 80, 0, 96, 2, 96, 3, 114, 2, 114, 3, 131, 2, 131, 3, 150, 0, 150, 1, 150, 2, 151, 1, 169, 0, 169, 1, 188, 0, 188, 1, 206, 0, 206, 1, 206, 2, 207, 1, 226, 1, 226, 0, 244, 0, 244, 1, 263, 0, 280, 5, 280, 0, 298, 5, 298, 0, 298, 1, 298, 2, 299, 1, 299, 2, 300, 1, 300, 2, 301, 1};
    /**
     * Areas that get an ownership flag in onDraw; the image is picked from each area's lastowner.
     */
    int[] objectives = {206, 117, 136, 191, 175, 87, 244};

    /**
     * Area ids made rocky by setupareas; the table is empty, so no area gets type 3 from it.
     */
    int[] rocks = {};

    Context context;

    DKbitmaps dkbitmap;

    /**
     * Only stores the context; setupareas uses it later to load the bitmaps.
     */
    public areaView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Builds the whole map. The grid loop fills areas[0] to areas[wid*hig-1], and the terrain
     * tables use ids up to 302, so numa must cover both. numa and numu are stored here for every
     * later loop, so this must run before setupunits, which sizes the unit array from numunits.
     */
    public void setupareas(int numa, int numu, int wid, int hig){
        // Bitmaps are loaded only here. onDraw reads dkbitmap before it checks donesetup, so this
        // method must have run before the first frame.
        dkbitmap = new DKbitmaps();
        dkbitmap.setupbitmaps(context);


        numareas = numa;
        numunits = numu;

        // All seven log lines start as 18-px white text. newtext later copies these paints along
        // with the strings.
        t7p.setTextSize(18);        t7p.setStrokeWidth(0);        t7p.setColor(Color.WHITE);
        t6p.setTextSize(18);        t6p.setStrokeWidth(0);        t6p.setColor(Color.WHITE);
        t5p.setTextSize(18);        t5p.setStrokeWidth(0);        t5p.setColor(Color.WHITE);
        t4p.setTextSize(18);        t4p.setStrokeWidth(0);        t4p.setColor(Color.WHITE);
        t3p.setTextSize(18);        t3p.setStrokeWidth(0);        t3p.setColor(Color.WHITE);
        t2p.setTextSize(18);        t2p.setStrokeWidth(0);        t2p.setColor(Color.WHITE);
        t1p.setTextSize(18);        t1p.setStrokeWidth(0);        t1p.setColor(Color.WHITE);

        // 45 panel slots. The first popvalues argument runs 0 to 6, with six slots for each of 0
        // to 5 and nine for 6, matching the seven border indices. populatesides compares each
        // slot's bid with a unit's bid.
        side = new Side[45];
        for (int i =0; i<side.length;i++) {
            side[i] = new Side();
        }
        side[0].popvalues(0,3,0);
        side[1].popvalues(0,2,0);
        side[2].popvalues(0,4,0);
        side[3].popvalues(0,3,1);
        side[4].popvalues(0,2,1);
        side[5].popvalues(0,4,1);
        side[6].popvalues(1,6,1);
        side[7].popvalues(1,6,2);
        side[8].popvalues(1,5,0);
        side[9].popvalues(1,5,1);
        side[10].popvalues(1,5,2);
        side[11].popvalues(1,6,0);
        side[12].popvalues(2,6,5);
        side[13].popvalues(2,6,4);
        side[14].popvalues(2,5,6);
        side[15].popvalues(2,5,5);
        side[16].popvalues(2,5,4);
        side[17].popvalues(2,6,6);
        side[18].popvalues(3,3,6);
        side[19].popvalues(3,4,6);
        side[20].popvalues(3,2,6);
        side[21].popvalues(3,3,5);
        side[22].popvalues(3,4,5);
        side[23].popvalues(3,2,5);
        side[24].popvalues(4,0,5);
        side[25].popvalues(4,1,6);
        side[26].popvalues(4,0,4);
        side[27].popvalues(4,1,5);
        side[28].popvalues(4,1,4);
        side[29].popvalues(4,0,6);
        side[30].popvalues(5,0,1);
        side[31].popvalues(5,0,2);
        side[32].popvalues(5,1,1);
        side[33].popvalues(5,1,0);
        side[34].popvalues(5,1,2);
        side[35].popvalues(5,0,0);
        side[36].popvalues(6,3,3);
        side[37].popvalues(6,2,3);
        side[38].popvalues(6,4,3);
        side[39].popvalues(6,3,2);
        side[40].popvalues(6,3,4);
        side[41].popvalues(6,2,2);
        side[42].popvalues(6,4,2);
        side[43].popvalues(6,2,4);
        side[44].popvalues(6,4,4);
        // Turns cell coordinates into pixels. A slot whose x and y are 3 and 0 ends at 180 and 150
        // with sidemult 60, inside the green outline that onDraw draws from y 150.
        for (int i =0; i<side.length;i++) {
            side[i].x = (int) (side[i].x * sidemult);
            side[i].y = (int) (side[i].y * sidemult);
            side[i].y = side[i].y + 150;
        }

        // setuparea(7) gives each area seven border records, edges 0 to 5 plus centre 6, which
        // every later loop over 7 relies on.
        areas = new area[numareas];
        for (int i=0;i<numareas;i++){
            areas[i] = new area();
            areas[i].setuparea(7);
        }

        // offset flips after each column, so even columns (0, 2, ...) sit flush and odd ones are
        // pushed down half a hex. n = i*hig + j, numbering down each column before moving right.
        int offset = 0;
        int halfhex = (int)(10*mp);
        int n = 0;
        for (int i=0;i<wid;i++){
            for (int j=0;j<hig;j++){
                // Centres are 3*halfhex apart across and 3.46*halfhex apart down, the flat-topped
                // hex spacing. With halfhex 20, column 1 row 0 is an odd column, so its centre is
                // x 100, y 34.6 + 34.6 = 69.2.
                areas[n].midx = halfhex*2 + i*3*halfhex;
                areas[n].midy = (float)(1.73*halfhex + j*3.46*halfhex);
                if (offset==1) areas[n].midy +=(1.73*halfhex);

                // Corner points: each edge runs between two of the six corners, which sit at
                // (midx±halfhex, midy±1.73*halfhex) and (midx±2*halfhex, midy). Borders 1, 2, 4
                // and 5 start at a top or bottom corner and end at a side point, which onDraw
                // relies on when it offsets images.
                areas[n].border[0].x1 = areas[n].midx - halfhex;
                areas[n].border[0].y1 = (float)(areas[n].midy - 1.73*halfhex);
                areas[n].border[0].x2 = areas[n].midx + halfhex;
                areas[n].border[0].y2 = (float)(areas[n].midy - 1.73*halfhex);
                areas[n].border[1].x1 = areas[n].midx + halfhex;
                areas[n].border[1].y1 = (float)(areas[n].midy - 1.73*halfhex);
                areas[n].border[1].x2 = areas[n].midx + halfhex*2;
                areas[n].border[1].y2 = areas[n].midy;
                areas[n].border[2].x1 = areas[n].midx + halfhex;
                areas[n].border[2].y1 = (float)(areas[n].midy + 1.73*halfhex);
                areas[n].border[2].x2 = areas[n].midx + halfhex*2;
                areas[n].border[2].y2 = areas[n].midy;
                areas[n].border[3].x1 = areas[n].midx - halfhex;
                areas[n].border[3].y1 = (float)(areas[n].midy + 1.73*halfhex);
                areas[n].border[3].x2 = areas[n].midx + halfhex;
                areas[n].border[3].y2 = (float)(areas[n].midy + 1.73*halfhex);
                areas[n].border[4].x1 = areas[n].midx - halfhex;
                areas[n].border[4].y1 = (float)(areas[n].midy + 1.73*halfhex);
                areas[n].border[4].x2 = areas[n].midx - halfhex*2;
                areas[n].border[4].y2 = areas[n].midy;
                areas[n].border[5].x1 = areas[n].midx - halfhex;
                areas[n].border[5].y1 = (float)(areas[n].midy - 1.73*halfhex);
                areas[n].border[5].x2 = areas[n].midx - halfhex*2;
                areas[n].border[5].y2 = areas[n].midy;

                // Neighbour links. Edges on the map boundary get no link and keep what setuparea
                // gave them; the rest of the code treats -1 as no neighbour. Up and down are n-1
                // and n+1 in the same column; which row to pair with sideways depends on whether
                // this column is shifted.
                if (j!=0){
                    areas[n].border[0].link = n-1;
                }
                if (j<hig-1){
                    areas[n].border[3].link = n+1;
                }
                // In an unshifted column the previous column sits half a hex lower, so its row j
                // (n-hig) is bottom-left and row j-1 is top-left. In a shifted column, row j is
                // top-left and row j+1 is bottom-left. The right side mirrors this. E.g. with hig
                // 10, n 23 (column 2, row 3): border 4 is 13, border 5 is 12, border 2 is 33 and
                // border 1 is 32.
                if (i>0){
                    if (offset==0) {
                        areas[n].border[4].link = n - hig;
                        if (j != 0) {
                            areas[n].border[5].link = n - hig - 1;
                        }
                    } else {
                        if (j<hig-1) areas[n].border[4].link = n +1 - hig;
                        areas[n].border[5].link = n - hig;
                    }
                }
                if (i<wid-1){
                    if (offset==0) {
                        areas[n].border[2].link = n + hig;
                        if (j != 0) {
                            areas[n].border[1].link = hig-1 + n;
                        }
                    } else {
                        if (j<hig-1) areas[n].border[2].link = n + 1 + hig;
                        areas[n].border[1].link = n + hig;
                    }
                }

                n+=1;
            }
            if (offset==1){
                offset=0;
            } else {
                offset=1;
            }
        }

        // Single wooded edges. Each pair is (area, border); for example 62,0 is the top edge of
        // area 62. Only the listed edge is marked, not the neighbour's matching edge.
        for (int i =0;i<trees.length;i+=2) {
            areas[trees[i]].border[trees[i + 1]].type = 2;
            areas[trees[i]].border[trees[i + 1]].terrain = "Trees";
        }
        // A wooded area also marks its centre record (border 6) as trees, and combatbonus and
        // movecost read that record.
        for (int i =0;i<treearea.length;i++) {
            areas[treearea[i]].type = 2;
            for (int j = 0; j < 7; j++) {
                areas[treearea[i]].border[j].type = 2;
                areas[treearea[i]].border[j].terrain = "Trees";
            }
        }

        // A rocky area changes only its area type and centre record; its six edges keep their
        // terrain.
        for (int i =0;i<rocks.length;i++) {
            areas[rocks[i]].type = 3;
            areas[rocks[i]].border[6].type = 3;
            areas[rocks[i]].border[6].terrain = "Rocks";
        }

        // Road flags go only on the listed edge. movecost checks the exit edge and the entry edge
        // separately, so a road helps on each side only if that side is listed.
        for (int i =0;i<roads.length;i+=2) areas[roads[i]].border[roads[i + 1]].road = 1;
        // The area height and every border height, centre included, are set together. combatbonus
        // and onDraw read the centre height, while the sight code reads the area height.
        for (int i =0;i<height1.length;i++) {
            for (int j = 0; j < 7; j++) {
                areas[height1[i]].border[j].height = 1;
                areas[height1[i]].height = 1;
            }
        }
        for (int i =0;i<height2.length;i++) {
            for (int j = 0; j < 7; j++) {
                areas[height2[i]].border[j].height = 2;
                areas[height2[i]].height = 2;
            }
        }
        for (int i =0;i<height3.length;i++) {
            for (int j = 0; j < 7; j++) {
                areas[height3[i]].border[j].height = 3;
                areas[height3[i]].height = 3;
            }
        }
        for (int i =0;i<height4.length;i++) {
            for (int j = 0; j < 7; j++) {
                areas[height4[i]].border[j].height = 4;
                areas[height4[i]].height = 4;
            }
        }
        // A river edge that already carries trees becomes type 4, trees and river; any other edge
        // becomes type 3. This runs after the tree loops so that it can see their marks.
        for (int i =0;i<rivers.length;i+=2) {
            if (areas[rivers[i]].border[rivers[i+1]].terrain == "Trees") {
                areas[rivers[i]].border[rivers[i + 1]].type = 4;
                areas[rivers[i]].border[rivers[i + 1]].terrain = "Trees and river";
            } else {
                areas[rivers[i]].border[rivers[i + 1]].type = 3;
                areas[rivers[i]].border[rivers[i + 1]].terrain = "River";
            }
        }

        // Copies each river onto the matching edge of the neighbour, whose index is j+3 wrapped at
        // 6, so crossing from either side meets it. E.g. if area 62 is not in the top row, its
        // border 0 links to 61, and 61's border 3 becomes river. Only edges 0 to 5 are scanned,
        // and boundary edges with link -1 are skipped.
        for (int i =0;i<numareas;i++) {
            for (int j = 0; j < 6; j++) {
                if (areas[i].border[j].type==3||areas[i].border[j].type==4){
                    int othb = j + 3;
                    if (othb > 5) {
                        othb -= 6;
                    }
                    int otha = areas[i].border[j].link;
                    if (otha!=-1) {
                        if (areas[otha].border[othb].terrain == "Trees") {
                            areas[otha].border[othb].type = 4;
                            areas[otha].border[othb].terrain = "Trees and river";
                        } else {
                            areas[otha].border[othb].type = 3;
                            areas[otha].border[othb].terrain = "River";
                        }
                    }


                }
            }
        }
        // Map labels that onDraw prints at each named area's centre.
        areas[24].name = "Sudley Ford";
        areas[206].name = "Stone Bridge";
        areas[244].name = "Lewis Ford";
        areas[298].name = "Balls Ford";
        areas[137].name = "Stone House";
        areas[117].name = "Matthews Hill";
        areas[87].name = "Groveton";
        areas[136].name = "Buck Hill";
        areas[191].name = "Henry Hill";
        areas[175].name = "Bald Hill";

        // Twelve objective points. setupstratmap needs the areas built first because it copies
        // each point's centre from its area.
        stratmap = new Stratmap[12];
        for (int i=0;i<stratmap.length;i++){
            stratmap[i] = new Stratmap();
        }
        setupstratmap(stratmaptype);

    }

    /**
     * Sets the area of each of the twelve objective points from a preset, then copies that area's
     * centre. One preset may repeat an area; for example, case 0 uses 191 four times. An stype
     * outside 0 to 3 keeps the current aids and only refreshes the coordinates.
     */
    public void setupstratmap(int stype) {
        switch (stype) {
            case 0:
                stratmap[0].aid = 117;
                stratmap[1].aid = 191;
                stratmap[2].aid = 87;
                stratmap[3].aid = 136;
                stratmap[4].aid = 137;
                stratmap[5].aid = 206;
                stratmap[6].aid = 244;
                stratmap[7].aid = 175;
                stratmap[8].aid = 117;
                stratmap[9].aid = 191;
                stratmap[10].aid = 137;
                stratmap[11].aid = 191;
                break;
            case 1:
                stratmap[0].aid = 87;
                stratmap[1].aid = 87;
                stratmap[2].aid = 175;
                stratmap[3].aid = 175;
                stratmap[4].aid = 137;
                stratmap[5].aid = 206;
                stratmap[6].aid = 244;
                stratmap[7].aid = 191;
                stratmap[8].aid = 117;
                stratmap[9].aid = 136;
                stratmap[10].aid = 87;
                stratmap[11].aid = 175;
                break;
            case 2:
                stratmap[0].aid = 206;
                stratmap[1].aid = 244;
                stratmap[2].aid = 191;
                stratmap[3].aid = 136;
                stratmap[4].aid = 117;
                stratmap[5].aid = 206;
                stratmap[6].aid = 244;
                stratmap[7].aid = 175;
                stratmap[8].aid = 87;
                stratmap[9].aid = 191;
                stratmap[10].aid = 137;
                stratmap[11].aid = 191;
                break;
            case 3://random
                for (int i=0;i<stratmap.length;i++){
                    // Each pick is uniform over 0 to numareas-1, so a point can land on any area,
                    // and two points can share one.
                    Random rng = new Random();
                    int roller = rng.nextInt(numareas);
                    stratmap[i].aid = roller;

                }
                break;
        }

        // x and y must follow aid; populatestratmap repeats this copy before scoring.
        for (int i =0;i<stratmap.length;i++){
            stratmap[i].x = areas[stratmap[i].aid].midx;
            stratmap[i].y = areas[stratmap[i].aid].midy;
        }
    }
    /**
     * Creates numunits units and configures indices 0 to 115. numunits, set by setupareas, must
     * therefore be at least 116; any higher index keeps a fresh units object with no setupunit
     * call. Indices 0 to 57 belong to one faction and 58 to 115 to the other.
     */
    public void setupunits(){
        unit = new units[numunits];
        for(int i=0;i<numunits;i++){
            unit[i] = new units();
        }

        //CSA
        unit[0].setupunit("11 NCV",6,"Bonham","Beauregard","CSA",3,"Infantry", "Confederate",302,3);
        unit[1].setupunit("2 SC",6,"Bonham","Beauregard","CSA",3,"Infantry", "Confederate",302,3);
        unit[2].setupunit("3 SC",6,"Bonham","Beauregard","CSA",3,"Infantry", "Confederate",302,3);
        unit[3].setupunit("7 SC",6,"Bonham","Beauregard","CSA",3,"Infantry", "Confederate",302,3);
        unit[4].setupunit("8 SC",6,"Bonham","Beauregard","CSA",3,"Infantry", "Confederate",302,4);
        unit[5].setupunit("8 LA",6,"Bonham","Beauregard","CSA",3,"Infantry", "Confederate",302,4);
        unit[6].setupunit("30 VA",4,"Bonham","Beauregard","CSA",3,"Cavalry",  "Confederate",302,4);
        unit[7].setupunit("Kemper",1,"Bonham","Beauregard","CSA",6,"Artillery",  "Confederate",302,4);
        unit[8].setupunit("5 AL",6,"Ewell","Beauregard","CSA",3,"Infantry", "Confederate",287,9);
        unit[9].setupunit("6 AL",6,"Ewell","Beauregard","CSA",3,"Infantry", "Confederate",287,9);
        unit[10].setupunit("6 LA",6,"Ewell","Beauregard","CSA",3,"Infantry", "Confederate",287,9);
        unit[11].setupunit("Jenifer",2,"Ewell","Beauregard","CSA",3,"Cavalry",  "Confederate",287,9);
        unit[12].setupunit("17 MS",6,"Jones","Beauregard","CSA",3,"Infantry", "Confederate",302,7);
        unit[13].setupunit("18 MS",6,"Jones","Beauregard","CSA",3,"Infantry", "Confederate",302,7);
        unit[14].setupunit("5 SC",6,"Jones","Beauregard","CSA",3,"Infantry", "Confederate",302,7);
        unit[15].setupunit("5 NCI",6,"Longstreet","Beauregard","CSA",3,"Infantry", "Confederate",302,6);
        unit[16].setupunit("1 VA",6,"Longstreet","Beauregard","CSA",4,"Infantry", "Confederate",302,6);
        unit[17].setupunit("11 VA",6,"Longstreet","Beauregard","CSA",3,"Infantry", "Confederate",302,6);
        unit[18].setupunit("17 VA",6,"Longstreet","Beauregard","CSA",4,"Infantry", "Confederate",302,6);
        unit[19].setupunit("8 VA",4,"Cocke","Beauregard","CSA",3,"Infantry", "Confederate",206,0);
        unit[20].setupunit("18 VA",6,"Cocke","Beauregard","CSA",3,"Infantry", "Confederate",206,0);
        unit[21].setupunit("19 VA",6,"Cocke","Beauregard","CSA",3,"Infantry", "Confederate",207,0);
        unit[22].setupunit("28 VA",6,"Cocke","Beauregard","CSA",3,"Infantry", "Confederate",226,0);
        unit[23].setupunit("49 VA",2,"Cocke","Beauregard","CSA",3,"Infantry", "Confederate",244,0);
        unit[24].setupunit("Schaeffer",2,"Cocke","Beauregard","CSA",3,"Infantry", "Confederate",244,0);
        unit[25].setupunit("Rogers",1,"Cocke","Beauregard","CSA",6,"Artillery",  "Confederate",207,0);
        unit[26].setupunit("7 LA",6,"Early","Beauregard","CSA",3,"Infantry", "Confederate",287,4);
        unit[27].setupunit("13 MS",6,"Early","Beauregard","CSA",3,"Infantry", "Confederate",287,4);
        unit[28].setupunit("7 VA",6,"Early","Beauregard","CSA",3,"Infantry", "Confederate",287,4);
        unit[29].setupunit("Squires",1,"Early","Beauregard","CSA",6,"Artillery",  "Confederate",287,4);
        unit[30].setupunit("L. Tigers",3,"Evans","Beauregard","CSA",5,"Infantry", "Confederate",65,0);
        unit[31].setupunit("4 SC",9,"Evans","Beauregard","CSA",3,"Infantry", "Confederate",83,0);
        unit[32].setupunit("Terry",2,"Evans","Beauregard","CSA",3,"Cavalry",  "Confederate",65,0);
        unit[33].setupunit("1 AR",6,"Holmes","Beauregard","CSA",3,"Infantry", "Confederate",287,10);
        unit[34].setupunit("2 TN",6,"Holmes","Beauregard","CSA",3,"Infantry", "Confederate",287,10);
        unit[35].setupunit("Purcell",1,"Holmes","Beauregard","CSA",6,"Artillery",  "Confederate",287,10);
        unit[36].setupunit("Albermarle",2,"Holmes","Beauregard","CSA",3,"Cavalry",  "Confederate",287,8);
        unit[37].setupunit("Hampton",6,"Holmes","Beauregard","CSA",5,"Infantry", "Confederate",228,0);
        unit[38].setupunit("Harrison",2,"Holmes","Beauregard","CSA",3,"Cavalry",  "Confederate",287,8);
        unit[39].setupunit("2 VA",6,"Jackson","K-Smith","Shenandoah",5,"Infantry", "Confederate",246,0);
        unit[40].setupunit("4 VA",6,"Jackson","K-Smith","Shenandoah",5,"Infantry", "Confederate",246,0);
        unit[41].setupunit("5 VA",6,"Jackson","K-Smith","Shenandoah",5,"Infantry", "Confederate",246,0);
        unit[42].setupunit("27 VA",6,"Jackson","K-Smith","Shenandoah",5,"Infantry", "Confederate",265,0);
        unit[43].setupunit("33 VA",5,"Jackson","K-Smith","Shenandoah",6,"Infantry", "Confederate",265,0);
        unit[44].setupunit("Pendleton",1,"Jackson","K-Smith","Shenandoah",6,"Artillery",  "Confederate",265,0);
        unit[45].setupunit("1 MD",6,"Elzey","K-Smith","Shenandoah",3,"Infantry", "Confederate",287,3);
        unit[46].setupunit("3 TN",6,"Elzey","K-Smith","Shenandoah",3,"Infantry", "Confederate",287,3);
        unit[47].setupunit("10 VA",6,"Elzey","K-Smith","Shenandoah",3,"Infantry", "Confederate",287,3);
        unit[48].setupunit("13 VA",6,"Elzey","K-Smith","Shenandoah",3,"Infantry", "Confederate",197,8);
        unit[49].setupunit("7 GA",7,"Barlow","K-Smith","Shenandoah",3,"Infantry", "Confederate",174,0);
        unit[50].setupunit("8 GA",7,"Barlow","K-Smith","Shenandoah",3,"Infantry", "Confederate",174,0);
        unit[51].setupunit("4 AL",6,"Bee","K-Smith","Shenandoah",6,"Infantry", "Confederate",156,0);
        unit[52].setupunit("2 MS",7,"Bee","K-Smith","Shenandoah",3,"Infantry", "Confederate",156,0);
        unit[53].setupunit("11 MS",2,"Bee","K-Smith","Shenandoah",3,"Infantry", "Confederate",156,0);
        unit[54].setupunit("6 NC",6,"Bee","K-Smith","Shenandoah",5,"Infantry", "Confederate",156,0);
        unit[55].setupunit("Imboden",1,"Bee","K-Smith","Shenandoah",6,"Artillery",  "Confederate",174,0);
        unit[56].setupunit("1 VA",3,"Stuart","K-Smith","Shenandoah",6,"Cavalry",  "Confederate",86,0);
        unit[57].setupunit("Stannard",1,"Stannard","K-Smith","Shenandoah",6,"Artillery",  "Confederate",287,3);

        //Union
        unit[58].setupunit("2 MEVI",6,"Keyes","Tyler","1",3,"Infantry", "Union",149,0);
        unit[59].setupunit("1 CTVI",6,"Keyes","Tyler","1",3,"Infantry", "Union",149,0);
        unit[60].setupunit("2 CTVI",6,"Keyes","Tyler","1",3,"Infantry", "Union",166,0);
        unit[61].setupunit("3 CTVI",6,"Keyes","Tyler","1",3,"Infantry", "Union",166,0);
        unit[62].setupunit("2 NYSM",6,"Schenck","Tyler","1",3,"Infantry", "Union",241,0);
        unit[63].setupunit("1 OHVI",6,"Schenck","Tyler","1",3,"Infantry", "Union",241,0);
        unit[64].setupunit("2 OHVI",6,"Schenck","Tyler","1",3,"Infantry", "Union",259,0);
        unit[65].setupunit("Carlisle",1,"Schenck","Tyler","1",6,"Artillery",  "Union",259,0);
        unit[66].setupunit("13 NYVI",6,"Sherman","Tyler","1",3,"Infantry", "Union",151,0);
        unit[67].setupunit("69 NYVM",6,"Sherman","Tyler","1",4,"Infantry", "Union",151,0);
        unit[68].setupunit("79 NYVi",8,"Sherman","Tyler","1",3,"Infantry", "Union",150,0);
        unit[69].setupunit("2 WIVI",6,"Sherman","Tyler","1",4,"Infantry", "Union",150,0);
        unit[70].setupunit("Ayres",1,"Sherman","Tyler","1",6,"Artillery",  "Union",150,0);
        unit[71].setupunit("1 MAVI",6,"Richardson","Tyler","1",3,"Infantry", "Union",292,6);
        unit[72].setupunit("12 NYVI",6,"Richardson","Tyler","1",3,"Infantry", "Union",292,6);
        unit[73].setupunit("2 MIVI",6,"Richardson","Tyler","1",4,"Infantry", "Union",292,6);
        unit[74].setupunit("3 MIVI",6,"Richardson","Tyler","1",3,"Infantry", "Union",292,6);
        unit[75].setupunit("1 RIVI",6,"Burnside","Hunter","2",3,"Infantry", "Union",24,0);
        unit[76].setupunit("2 RIVI",6,"Burnside","Hunter","2",3,"Infantry", "Union",24,0);
        unit[77].setupunit("2 NHVI",6,"Burnside","Hunter","2",3,"Infantry", "Union",24,0);
        unit[78].setupunit("71 NYSM",6,"Burnside","Hunter","2",3,"Infantry", "Union",24,0);
        unit[79].setupunit("US Cav",4,"Porter","Hunter","2",5,"Cavalry",  "Union",23,0);
        unit[80].setupunit("US Inf",5,"Porter","Hunter","2",6,"Infantry", "Union",23,0);
        unit[81].setupunit("27 NYVI",6,"Porter","Hunter","2",4,"Infantry", "Union",23,0);
        unit[82].setupunit("8 NYSM",6,"Porter","Hunter","2",4,"Infantry", "Union",23,0);
        unit[83].setupunit("14 NYSM",6,"Porter","Hunter","2",4,"Infantry", "Union",23,0);
        unit[84].setupunit("US Marine",3,"Porter","Hunter","2",3,"Infantry", "Union",23,0);
        unit[85].setupunit("Griffin",1,"Porter","Hunter","2",6,"Artillery",  "Union",23,0);
        unit[86].setupunit("5 MAVI",6,"Franklin","Heintzelman","3",3,"Infantry", "Union",25,0);
        unit[87].setupunit("11 MAVI",6,"Franklin","Heintzelman","3",3,"Infantry", "Union",25,0);
        unit[88].setupunit("1 MNVI",6,"Franklin","Heintzelman","3",5,"Infantry", "Union",25,0);
        unit[89].setupunit("4 PAVI",6,"Franklin","Heintzelman","3",2,"Infantry", "Union",25,0);
        unit[90].setupunit("Riketts",1,"Franklin","Heintzelman","3",6,"Artillery",  "Union",25,0);
        unit[91].setupunit("11 NYVI",6,"Wilcox","Heintzelman","3",3,"Infantry", "Union",39,0);
        unit[92].setupunit("38 NYVI",6,"Wilcox","Heintzelman","3",3,"Infantry", "Union",39,0);
        unit[93].setupunit("1 MIVI",6,"Wilcox","Heintzelman","3",5,"Infantry", "Union",38,0);
        unit[94].setupunit("4 MIVI",6,"Wilcox","Heintzelman","3",3,"Infantry", "Union",38,0);
        unit[95].setupunit("3 MEVI",6,"Howard","Heintzelman","3",3,"Infantry", "Union",37,0);
        unit[96].setupunit("4 MEVI",6,"Howard","Heintzelman","3",3,"Infantry", "Union",37,0);
        unit[97].setupunit("5 MEVI",6,"Howard","Heintzelman","3",3,"Infantry", "Union",36,0);
        unit[98].setupunit("2 VTVI",6,"Howard","Heintzelman","3",3,"Infantry", "Union",36,0);
        unit[99].setupunit("1 NJSM",6,"Runyon","Runyon","4",3,"Infantry", "Union",292,10);
        unit[100].setupunit("2 NJSM",6,"Runyon","Runyon","4",3,"Infantry", "Union",292,10);
        unit[101].setupunit("3 NJSM",6,"Runyon","Runyon","4",3,"Infantry", "Union",292,10);
        unit[102].setupunit("4 NJSM",6,"Runyon","Runyon","4",3,"Infantry",  "Union",292,10);
        unit[103].setupunit("1 NJVI",6,"Runyon","Runyon","4",3,"Infantry", "Union",292,11);
        unit[104].setupunit("2 NJVI",6,"Runyon","Runyon","4",3,"Infantry", "Union",292,11);
        unit[105].setupunit("3 NJVI",6,"Runyon","Runyon","4",3,"Infantry", "Union",292,11);
        unit[106].setupunit("4 NJVI",6,"Runyon","Runyon","4",3,"Infantry", "Union",292,11);
        unit[107].setupunit("8 NYVI",6,"Blenker","Miles","5",3,"Infantry", "Union",292,8);
        unit[108].setupunit("29 NYVI",6,"Blenker","Miles","5",3,"Infantry", "Union",292,8);
        unit[109].setupunit("39 NYVI",6,"Blenker","Miles","5",3,"Infantry", "Union",292,8);
        unit[110].setupunit("27 PAVI",6,"Blenker","Miles","5",3,"Infantry", "Union",292,8);
        unit[111].setupunit("Tidball",2,"Blenker","Miles","5",6,"Artillery",  "Union",292,8);
        unit[112].setupunit("16 NYVI",6,"Davies","Miles","5",3,"Infantry", "Union",292,7);
        unit[113].setupunit("18 NYVI",6,"Davies","Miles","5",3,"Infantry", "Union",292,7);
        unit[114].setupunit("31 NYVI",6,"Davies","Miles","5",3,"Infantry", "Union",292,7);
        unit[115].setupunit("32 NYVI",6,"Davies","Miles","5",3,"Infantry", "Union",292,7);

        // moralecode runs on every unit once all setupunit calls are done; onDraw later prints
        // each unit's moralecd in the side panel.
        for(int i=0;i<numunits;i++){
            unit[i].moralecode();
        }


        // Only from here does onDraw draw anything, and invalidate asks the view system for a
        // redraw so the new state shows.
        donesetup =1;
        invalidate();

    }
    /**
     * Fills the side-panel slots for area said. Every slot is cleared first; then each active unit
     * in that area takes the first empty slot whose bid equals the unit's bid. Setting j to
     * side.length ends the search once the unit is placed. When more units share a bid than there
     * are slots for it, the extra units get no slot and do not appear.
     */
    public void populatesides(int said){
        for(int j=0;j<side.length;j++){
            side[j].uid = -1;
        }
        for(int i=0;i<numunits;i++){
            if (unit[i].aid==said&&unit[i].active==1){
                for(int j=0;j<side.length;j++){
                    if(unit[i].bid==side[j].bid&&side[j].uid==-1){
                        side[j].uid=i;
                        j=side.length;
                    }
                }
            }
        }

    }
    /**
     * Returns a modifier for one side of a fight from area afrom into area ato. side is "attacker"
     * or "defender"; atype is "combat" or "artillery", and any other value returns 0. In combat
     * the attacker gets +1 downhill and -1 uphill, the defender gets +1 when the attacker is
     * below, and the defender adds 2, 4 or 6 when ato's centre is type 2, 3 or 4. E.g. attacking
     * from height 1 into a wooded height 3 hex: attacker -1, defender 1+2 = 3.
     */
    public int combatbonus(int afrom,int ato,String side, String atype){
        int bonus=0;
        if (atype=="combat") {
            if (areas[afrom].border[6].height>areas[ato].border[6].height && side=="attacker") bonus+=1;
            if (areas[afrom].border[6].height<areas[ato].border[6].height) {
                if (side=="attacker") bonus-=1;
                else bonus+=1;
            }
            if (areas[ato].border[6].type==2 && side=="defender") bonus+=2;
            if (areas[ato].border[6].type==3 && side=="defender") bonus+=4;
            if (areas[ato].border[6].type==4 && side=="defender") bonus+=6;
        }

        if  (atype=="artillery") {
            // Artillery firing into any area whose centre is not open ground (type above 1) takes
            // -10.
            if (areas[ato].border[6].type>1) bonus-=10;
        }
        return bonus;
    }

    /**
     * Returns the move points unit uid needs to step from afrom into area ato, or -1 when the move
     * is not allowed. ato must be a neighbour of afrom. Cost starts at 1, adds exit terrain unless
     * the exit edge is a road, adds entry cost unless the entry edge is a road and ato's centre
     * holds no friendly, then applies the artillery and night bans.
     */
    public int movecost(int afrom, int ato, int uid) {
        int cost = 1;
        int bfrom = -1;
        int bto = -1;

        // Finds the exit edge of afrom and the matching entry edge of ato by scanning links both
        // ways; for neighbours, bto is bfrom+3 wrapped at 6.
        for (int j = 0; j < 6; j++) {
            if (areas[afrom].border[j].link == ato) {
                bfrom = j;
            }
            if (areas[ato].border[j].link == afrom) {
                bto = j;
            }
        }

        // Exit cost on a non-road edge. A unit standing anywhere but that edge pays +1 for trees,
        // +1 for river and +2 for both. A unit already on the crossing edge pays only for water,
        // +2 for river or for trees and river, and nothing for plain trees.
        if (areas[afrom].border[bfrom].road==0) {
            if (unit[uid].bid != bfrom) {
                if (areas[afrom].border[bfrom].type == 2) {
                    cost++;
                }

                if (areas[afrom].border[bfrom].type == 3) {
                    cost++;
                }

                if (areas[afrom].border[bfrom].type == 4) {
                    cost = cost + 2;
                }
            } else {//already on the crossing border
                if (areas[afrom].border[bfrom].type == 3 || areas[afrom].border[bfrom].type == 4) cost += 2;
            }
        }

        // enemypresentseen counts enemies in ato only where the record they hold is marked
        // visible, as last set by allview or initialiseview. roadblock counts friendly units other
        // than uid standing in ato's centre.
        int enemypresentseen = 0;
        int roadblock = 0;
        for (int i = 0; i < numunits; i++) {
            //check enemies in ato
            if (unit[i].active == 1 && unit[i].aid == ato && i!=uid) {
                if (unit[i].owner != unit[uid].owner) {
                    if (areas[ato].border[unit[i].bid].visible==1) enemypresentseen += 1;
                }
                //check friendlies in the centre of ato
                if (unit[i].owner == unit[uid].owner && unit[i].bid==6) {
                    roadblock += 1;
                }


            }

        }

        // Entry cost: a road edge into ato is free only while ato's centre holds no friendly;
        // otherwise +1, plus 1 more for a trees, river or trees-and-river edge. Worked: infantry
        // in afrom's centre crossing a river edge without roads into open ground pays 1 +1 (exit
        // river) +1 (entry) +1 (the mirrored river on ato's side) = 4. The same move with roads on
        // both sides costs 1.
        if (areas[ato].border[bto].road==0||roadblock>0) {
            cost++;
            if (areas[ato].border[bto].type == 2) {
                cost++;
            }

            if (areas[ato].border[bto].type == 3) {
                cost++;
            }

            if (areas[ato].border[bto].type == 4) {
                cost++;
            }
        }
        // A seen enemy in ato forbids the move for artillery, and for every unit when NIGHT is 1.
        if (enemypresentseen>0) {
            if (unit[uid].utype=="Artillery")cost=-1;
            if (NIGHT==1) cost=-1;
        }
        // Artillery also cannot enter an area whose centre is not open ground unless it arrives
        // along a road edge.
        if (unit[uid].utype=="Artillery" && areas[ato].border[6].type>1 && areas[ato].border[bto].road==0){
            cost=-1;
        }

        return cost;
    }
    /**
     * Recomputes what plyr sees. visible is wiped on every record of every area, then each active
     * unit of plyr adds its sight through initialiseview, so the result is the union of their
     * views. Units of other owners add nothing.
     */
    public void allview(String plyr) {
        for (int i = 0; i < numareas; i++) {
            for (int j = 0; j < 7; j++) {
                areas[i].border[j].visible = 0;
            }
        }
        for (int i = 0; i < numunits; i++) {
            if (unit[i].active == 1) {
                if (unit[i].owner == plyr) initialiseview(i,1);
            }
        }
    }

    /**
     * Traces sight from unit uid. viewtype 1 writes visible; viewtype 2 writes artvisible and
     * range, after clearing old artvisible marks across the map. The unit's own area is marked
     * first. Each existing neighbour is then always seen and starts a fan-shaped search that
     * reaches areas up to three steps from the unit.
     */
    public void initialiseview(int uid, int viewtype) {
        if (viewtype==2) {
            for (int i = 0; i < numareas; i++) {
                for (int j = 0; j < 7; j++) {
                    areas[i].border[j].artvisible = 0;
                }
            }
        }
        int aid = unit[uid].aid;
        int oright = areas[aid].height;
        int treeblock = 0; //0 = no trees, 1 = trees in the way
        makevisible(unit[uid].aid, -1,1,0,0);
        for (int targetbid = 0; targetbid < 6; targetbid++) {
            if (areas[aid].border[targetbid].link != -1) {
                //setup for this direction
                treeblock = 0;
                // Trees only block when the neighbour is level with the viewer; when heights
                // differ, the first step ignores them. Blocking trees can be on the viewer's own
                // edge in that direction (unless the unit stands on that very edge), in the
                // neighbour's centre, or on its facing edge. borderfacing is the neighbour's edge
                // back toward the viewer, targetbid+3 wrapped.
                int midht = areas[areas[aid].border[targetbid].link].height;
                int borderfacing = targetbid - 3;
                if (borderfacing < 0) borderfacing += 6;
                if (oright == midht) {
                    if ((areas[aid].border[targetbid].terrain == "Trees" && unit[uid].bid != targetbid) ||
                            areas[areas[aid].border[targetbid].link].border[6].terrain == "Trees" ||
                            areas[areas[aid].border[targetbid].link].border[borderfacing].terrain == "Trees") {
                        treeblock = 1; //blocked
                    }
                }
                //now call function
                viewcheck(areas[aid].border[targetbid].link, borderfacing,  oright,  midht,  -1, treeblock, 2,1,viewtype);
            }
        }
    }

    /**
     * Recursive line-of-sight step. aid was entered through its edge bid. oright is the viewer's
     * height and midht the highest crest passed so far. leftright is the side the previous step
     * turned, treeblock records whether woods already cut a level line, lengthleft is the steps
     * still allowed, and seen says whether aid itself is visible. Every call may continue outward
     * whether or not aid was seen, so a tall hex behind a hidden one can still show.
     */
    public void viewcheck(int aid, int bid, int oright, int midht, int leftright, int treeblock, int lengthleft, int seen,int viewtype){

        //make this area visible if it can be seen
        int sideSign = leftright * -1;
        if (seen==1) makevisible(aid,-1,viewtype,lengthleft,lengthleft);
        // Each of the two sides starts from the block and crest that reached this area.
        int treeblockin = treeblock, midhtin = midht;

        for (int sideIdx = 0; sideIdx < 2; sideIdx++) {    //check the next areas on both sides
            treeblock = treeblockin; midht = midhtin;
            // bid-3 is the edge straight ahead from the entry edge; the second pass turns one edge
            // toward sideSign. Passing sideSign down flips the turn each level. E.g. entering
            // through edge 3 with sideSign 1 checks edges 0 and 5; the next area, with sideSign
            // -1, checks straight ahead and the edge on the other side, so the search widens into
            // a cone.
            int targetbid = bid - 3 - sideIdx* sideSign;
            if (targetbid < 0) targetbid += 6;
            if ((areas[aid].border[targetbid].link != -1) && lengthleft>0) {
                int borderfacing = targetbid - 3;
                if (borderfacing < 0) borderfacing += 6;
                int seenNext = 0;
                // A viewer above the crest sees the next area regardless of trees. A viewer below
                // the crest sees only an area taller than it, which becomes the new crest. A level
                // viewer sees a taller area (the new crest), or a level one unless trees on the
                // crossing edge, the next centre or its facing edge hide it and every later level
                // area on that line. E.g. viewer 0, crest 1: a next area of 3 is seen and the
                // crest becomes 3, so a later area of height 1 is hidden.
                if (oright > midht) {
                    seenNext = 1; //if can see peak
                } else if (oright < midht) {
                    if (areas[areas[aid].border[targetbid].link].height > midht) {
                        seenNext = 1; //if can see peak
                        midht = areas[areas[aid].border[targetbid].link].height;
                    }
                } else if (areas[areas[aid].border[targetbid].link].height > oright) {
                    seenNext = 1; //if can see peak
                    midht = areas[areas[aid].border[targetbid].link].height;
                } else if (treeblock == 0) {//if no trees in way
                    seenNext = 1;
                    if (areas[aid].border[targetbid].terrain == "Trees" || areas[areas[aid].border[targetbid].link].border[borderfacing].terrain == "Trees" || areas[areas[aid].border[targetbid].link].border[6].terrain == "Trees") { //if yes trees in next hex
                        treeblock = 1;
                        seenNext = 0; //next area is not made visible
                    }
                }
                //do check function on next areas
                viewcheck(areas[aid].border[targetbid].link, borderfacing, oright, midht, sideSign, treeblock, lengthleft - 1, seenNext, viewtype);
            }
        }


    }

    /**
     * Marks one record of aid when bid is 0 or more, or all seven when bid is -1. vistype 1 sets
     * visible. vistype 2 sets artvisible and stores range minus rangeleft as the range. Any other
     * vistype does nothing.
     */
    public void makevisible(int aid, int bid,int vistype, int range, int rangeleft){
        switch (vistype) {
            case 1:
                if (bid>-1) {
                    areas[aid].border[bid].visible = 1;
                } else {
                    for (int i = 0; i < 7; i++) {
                        areas[aid].border[i].visible = 1; //make visible all borders & centre
                    }
                }
                break;
            case 2:
                if(bid>-1) {
                    areas[aid].border[bid].artvisible = 1;
                    areas[aid].border[bid].range = range - rangeleft;
                } else {
                    for (int i = 0; i < 7; i++) {
                        areas[aid].border[i].artvisible = 1; //make visible all borders & centre
                        areas[aid].border[i].range = range - rangeleft;
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Draws each frame in layers: hex tiles and tints; then edge highlights, slopes, trees,
     * rivers, roads and labels; then objective flags, unit tokens, per-unit markers, the side
     * panel and the text box. Later layers paint over earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Scaling comes first so that every later coordinate, panel and text box included, is in
        // unscaled map units.
        canvas.scale(canvasscale,canvasscale);
        roadpaint.setColor (Color.DKGRAY);
        roadpaint.setStrokeWidth(dkbitmap.mp*3);
        treepaint.setColor (Color.BLUE);
        treepaint.setStrokeWidth(dkbitmap.mp*4);

        if (donesetup==1) {

            for (int i = 0; i < numareas; i++) {
                dkpaint.setStyle(Paint.Style.FILL_AND_STROKE);
                dkpaint.setColor(Color.argb(255, 0, 0, 0));
                // Base tile chosen by centre height. The height 3 tile sits on the top edge while
                // the others are raised by infxy/3, and heights outside 1 to 4 get no tile.
                switch (areas[i].border[6].height) {
                    case 1://1
                        canvas.drawBitmap(dkbitmap.grasshex1,areas[i].border[0].x1-dkbitmap.infxy*1.55f,areas[i].border[0].y1-dkbitmap.infxy/3,dkpaint);
                        break;
                    case 2://2
                        canvas.drawBitmap(dkbitmap.grasshex2,areas[i].border[0].x1-dkbitmap.infxy*1.55f,areas[i].border[0].y1-dkbitmap.infxy/3,dkpaint);
                        break;
                    case 3://3
                        canvas.drawBitmap(dkbitmap.grasshex3,areas[i].border[0].x1-dkbitmap.infxy*1.55f,areas[i].border[0].y1,dkpaint);
                        break;
                    case 4://4
                        canvas.drawBitmap(dkbitmap.grasshex4,areas[i].border[0].x1-dkbitmap.infxy*1.55f,areas[i].border[0].y1-dkbitmap.infxy/3,dkpaint);
                        break;
                }
                // Hex outline through the six corners, clockwise from the top-left corner. It is a
                // fresh local path for each area and is used for the selection tint and night
                // shade.
                Path dkpath = new Path();
                dkpath.moveTo(areas[i].border[0].x1, areas[i].border[0].y1);
                dkpath.lineTo(areas[i].border[0].x2, areas[i].border[0].y2);
                dkpath.lineTo(areas[i].border[1].x2, areas[i].border[2].y2);
                dkpath.lineTo(areas[i].border[3].x2, areas[i].border[3].y2);
                dkpath.lineTo(areas[i].border[3].x1, areas[i].border[3].y1);
                dkpath.lineTo(areas[i].border[5].x2, areas[i].border[5].y2);
                dkpath.lineTo(areas[i].border[0].x1, areas[i].border[0].y1);
                // selected 1 lays a translucent amber tint over the tile and 2 a translucent red
                // one, both at alpha 100 of 255.
                switch (areas[i].border[6].selected) {
                    case 1://selected
                        dkpaint.setColor(Color.argb(100, 255, 205, 0));
                        canvas.drawPath(dkpath, dkpaint);
                        break;
                    case 2://MC trigger
                        dkpaint.setColor(Color.argb(100, 255, 0, 0));
                        canvas.drawPath(dkpath, dkpaint);
                        break;
                    default:
                        break;
                }
                // Night shade is drawn after the selection tint, so it darkens that too.
                if (NIGHT==1) {
                    dkpaint.setColor(Color.argb(100, 0, 0, 0));
                    canvas.drawPath(dkpath, dkpaint);
                }

            }

            dkpaint.setStrokeWidth(0);
            for (int i = 0; i < numareas; i++) {
                dkpaint.setStyle(Paint.Style.FILL_AND_STROKE);
                // Loops over the six edges only; border.length - 1 leaves out the centre record.
                for (int j = 0; j < areas[i].border.length - 1; j++) {
                    switch (areas[i].border[j].selected) {
                        case 1://selected
                            dkpaint.setColor(Color.argb(100, 255, 205, 0));

                            // Selected edges get a trapezoid from the edge to the points a third
                            // of the way toward the centre. E.g. with x1 at 20 and midx at 40, the
                            // inner corner sits at 26.7.
                            Path dkpath = new Path();
                            dkpath.moveTo(areas[i].border[j].x1, areas[i].border[j].y1);
                            dkpath.lineTo(areas[i].border[j].x2, areas[i].border[j].y2);
                            dkpath.lineTo(areas[i].border[j].x2+(areas[i].midx-areas[i].border[j].x2)/3,areas[i].border[j].y2+(areas[i].midy-areas[i].border[j].y2)/3);
                            dkpath.lineTo(areas[i].border[j].x1+(areas[i].midx-areas[i].border[j].x1)/3,areas[i].border[j].y1+(areas[i].midy-areas[i].border[j].y1)/3);
                            dkpath.lineTo(areas[i].border[j].x1, areas[i].border[j].y1);
                            canvas.drawPath(dkpath,dkpaint);

                            break;
                        default:
                            break;
                    }
                    // Slopes are drawn only for edges 0, 1 and 2. Edges 3, 4 and 5 of this hex are
                    // edges 0, 1 and 2 of the hexes below, bottom-left and top-left, so every
                    // shared edge gets a single slope image, picked by which side is higher.
                    if (j==0&&areas[i].border[j].link!=-1){
                        if(areas[areas[i].border[j].link].border[6].height>areas[i].border[6].height){
                            canvas.drawBitmap(dkbitmap.slope0to6,areas[i].border[0].x1,areas[i].border[0].y1-dkbitmap.infxy*2,dkpaint);
                        }
                        if(areas[areas[i].border[j].link].border[6].height<areas[i].border[6].height){
                            canvas.drawBitmap(dkbitmap.slope6to0,areas[i].border[0].x1,areas[i].border[0].y1-dkbitmap.infxy*1.5f,dkpaint);
                        }
                    }
                    if (j==1&&areas[i].border[j].link!=-1){
                        if(areas[areas[i].border[j].link].border[6].height<areas[i].border[6].height){
                            canvas.drawBitmap(dkbitmap.slope1,areas[i].border[1].x1-dkbitmap.treex/2,areas[i].border[1].y1-dkbitmap.infxy/2,dkpaint);
                        }
                        if(areas[areas[i].border[j].link].border[6].height>areas[i].border[6].height){
                            canvas.drawBitmap(dkbitmap.slope4,areas[i].border[1].x1-dkbitmap.infxy,areas[i].border[1].y1-dkbitmap.infxy,dkpaint);
                        }

                    }
                    if (j==2&&areas[i].border[j].link!=-1){
                        if(areas[areas[i].border[j].link].border[6].height<areas[i].border[6].height){
                            canvas.drawBitmap(dkbitmap.slope2,areas[i].border[2].x1-dkbitmap.infxy,areas[i].border[2].y2,dkpaint);
                        }
                        if (areas[areas[i].border[j].link].border[6].height>areas[i].border[6].height){
                            canvas.drawBitmap(dkbitmap.slope5,areas[i].border[2].x1-dkbitmap.infxy,areas[i].border[2].y2-dkbitmap.infxy,dkpaint);
                        }

                    }
                    // Edge trees are two images at the points one third of the way from each
                    // corner toward the centre, (2*x1+midx)/3. Rivers are drawn from edges 1, 2
                    // and 3 only; with the mirrored river data from setupareas, that covers each
                    // shared river edge once.
                    switch (areas[i].border[j].type) {
                        case 2://trees
                            canvas.drawBitmap(dkbitmap.trees,(areas[i].border[j].x1+areas[i].border[j].x1+areas[i].midx)/3 -dkbitmap.treex/2,(areas[i].border[j].y1+areas[i].border[j].y1+areas[i].midy)/3-dkbitmap.treey/2,dkpaint);
                            canvas.drawBitmap(dkbitmap.trees,(areas[i].border[j].x2+areas[i].border[j].x2+areas[i].midx)/3 -dkbitmap.treex/2,(areas[i].border[j].y2+areas[i].border[j].y2+areas[i].midy)/3-dkbitmap.treey/2,dkpaint);
                            break;
                        case 3://rivers
                            if (j==3) canvas.drawBitmap(dkbitmap.river0,areas[i].border[3].x1,areas[i].border[3].y2-dkbitmap.treex/2,dkpaint);
                            if (j==1) canvas.drawBitmap(dkbitmap.river1,areas[i].border[1].x1-dkbitmap.infxy,areas[i].border[1].y1,dkpaint);
                            if (j==2) canvas.drawBitmap(dkbitmap.river2,areas[i].border[2].x1-dkbitmap.infxy,areas[i].border[2].y2,dkpaint);
                            break;
                        case 4://rivers + trees
                            if (j==3) canvas.drawBitmap(dkbitmap.river0,areas[i].border[3].x1,areas[i].border[3].y2-dkbitmap.treex/2,dkpaint);
                            if (j==1) canvas.drawBitmap(dkbitmap.river1,areas[i].border[1].x1-dkbitmap.infxy,areas[i].border[1].y1,dkpaint);
                            if (j==2) canvas.drawBitmap(dkbitmap.river2,areas[i].border[2].x1-dkbitmap.infxy,areas[i].border[2].y2,dkpaint);
                            canvas.drawBitmap(dkbitmap.trees,(areas[i].border[j].x1+areas[i].border[j].x1+areas[i].midx)/3 -dkbitmap.treex/2,(areas[i].border[j].y1+areas[i].border[j].y1+areas[i].midy)/3-dkbitmap.treey/2,dkpaint);
                            canvas.drawBitmap(dkbitmap.trees,(areas[i].border[j].x2+areas[i].border[j].x2+areas[i].midx)/3 -dkbitmap.treex/2,(areas[i].border[j].y2+areas[i].border[j].y2+areas[i].midy)/3-dkbitmap.treey/2,dkpaint);
                            break;
                        default:
                            break;
                    }
                    // Opposite edges share an image: road0 for 0 and 3, road1 for 1 and 4, road2
                    // for 2 and 5. Each is placed by offsets from the centre or the top edge.
                    if (areas[i].border[j].road==1) {
                        switch (j) {
                            case 0:
                                canvas.drawBitmap(dkbitmap.road0, areas[i].midx - dkbitmap.treey / 2, areas[i].border[0].y2, dkpaint);
                                break;
                            case 1:
                                canvas.drawBitmap(dkbitmap.road1, areas[i].midx + dkbitmap.infxy / 4, areas[i].border[0].y2 + dkbitmap.treey / 3, dkpaint);
                                break;
                            case 2:
                                canvas.drawBitmap(dkbitmap.road2, areas[i].midx, areas[i].border[0].y2 + dkbitmap.treey, dkpaint);
                                break;
                            case 3:
                                canvas.drawBitmap(dkbitmap.road0, areas[i].midx - dkbitmap.treey / 2, areas[i].border[0].y2 + dkbitmap.infxy * 3, dkpaint);
                                break;
                            case 4:
                                canvas.drawBitmap(dkbitmap.road1, areas[i].border[5].x2 + dkbitmap.infxy, areas[i].midy - dkbitmap.treey / 3, dkpaint);
                                break;
                            case 5:
                                canvas.drawBitmap(dkbitmap.road2, areas[i].border[5].x2 + dkbitmap.infxy, areas[i].border[0].y2 + dkbitmap.treey / 3, dkpaint);
                                break;
                            default:
                                break;
                        }
                    }
                    // uc is zeroed here for every edge and the centre. The marker loop further
                    // down counts units into it, so this reset must come before that loop within
                    // the same frame.
                    areas[i].border[j].uc = 0;
                }
                areas[i].border[6].uc = 0;
                // Whole-area terrain goes on top of the edge details: one tree image for woods,
                // four scattered rock images for rocks.
                switch (areas[i].type) {
                    case 2://trees
                        canvas.drawBitmap(dkbitmap.trees,areas[i].midx - dkbitmap.treex/2,areas[i].midy - dkbitmap.treey/2,dkpaint);

                        break;
                    case 3:
                        canvas.drawBitmap(dkbitmap.rocks,areas[i].midx - dkbitmap.treex,areas[i].midy - dkbitmap.treey/2,dkpaint);
                        canvas.drawBitmap(dkbitmap.rocks,areas[i].midx - dkbitmap.infxy,areas[i].midy - dkbitmap.treex,dkpaint);
                        canvas.drawBitmap(dkbitmap.rocks,areas[i].midx,areas[i].midy,dkpaint);
                        canvas.drawBitmap(dkbitmap.rocks,areas[i].midx - dkbitmap.treex,areas[i].midy + dkbitmap.infxy,dkpaint);

                            break;
                    default:
                        break;
                }
                // Only centre movecost values below 99 are printed, in white at the hex centre.
                if (areas[i].border[6].movecost<99) {
                    dkpaint.setColor(Color.WHITE);
                    canvas.drawText(Integer.toString(areas[i].border[6].movecost),areas[i].midx,areas[i].midy,dkpaint);
                }
                dkpaint.setColor(Color.RED);


                if (areas[i].name!=""){
                    dkpaint.setTextSize(dkbitmap.treey/3);
                    dkpaint.setColor(Color.WHITE);
                    dkpaint.setStrokeWidth(0);
                    canvas.drawText(areas[i].name,areas[i].midx-dkbitmap.treey,areas[i].midy,dkpaint);

                }
            }

            // Each objective shows cflago when its lastowner is Player1 and uflago in every other
            // case.
            for (int o=0;o<objectives.length;o++){
                if (areas[objectives[o]].lastowner=="Player1"){
                    canvas.drawBitmap(dkbitmap.cflago,areas[objectives[o]].midx,areas[objectives[o]].border[0].y2,dkpaint);
                } else {
                    canvas.drawBitmap(dkbitmap.uflago,areas[objectives[o]].midx,areas[objectives[o]].border[0].y2,dkpaint);
                }
            }


            //border stuff
            for (int i = 0; i < numareas; i++) {
                for (int j=0;j<7;j++) {
                    if (j<6&&(areas[i].border[j].visible==1 || alwaysvisible==1)) { //visible border
                        // Edge tokens: the inf, art and cav counts on a visible edge give nu
                        // tokens, drawn infantry first, then artillery, then cavalry.
                        int nu = areas[i].border[j].inf + areas[i].border[j].cav + areas[i].border[j].art;
                        if (nu>0){
                            int ct = 1;
                            for (int k = 0; k < nu; k++) {
                                if (ct==1) {
                                    ct=0;
                                } else {
                                    ct=1;
                                }
                                // Token k sits at (x1*k + x2*(nu-k))/nu, stepping from the x2
                                // corner toward x1, and ct nudges every second token inward by
                                // offx/offy. E.g. three tokens on an edge from x 20 to 60 land at
                                // 60, 46.7 and 33.3, only the middle one nudged, before the
                                // half-bitmap shift.
                                float xx = offx[j]  * dkbitmap.mp*ct + (areas[i].border[j].x1 * k + areas[i].border[j].x2 * (nu - k)) / nu - dkbitmap.infxy * 0.5f;
                                float yy = offy[j] * dkbitmap.mp*ct + (areas[i].border[j].y1 * k + areas[i].border[j].y2 * (nu - k)) / nu - dkbitmap.infxy * 0.5f;

                                // c-prefixed images are for Player1 and u-prefixed ones for any
                                // other owner. The image is picked to face the edge, with edge 0
                                // using the default branch.
                                if (areas[i].border[j].owner == "Player1") {
                                    if (k < areas[i].border[j].inf) {
                                        switch (j) {
                                            case 1:
                                                canvas.drawBitmap(dkbitmap.cinf1, xx, yy, dkpaint);
                                                break;
                                            case 2:
                                                canvas.drawBitmap(dkbitmap.cinf2, xx, yy, dkpaint);
                                                break;
                                            case 3:
                                                canvas.drawBitmap(dkbitmap.cinf3, xx, yy, dkpaint);
                                                break;
                                            case 4:
                                                canvas.drawBitmap(dkbitmap.cinf4, xx, yy, dkpaint);
                                                break;
                                            case 5:
                                                canvas.drawBitmap(dkbitmap.cinf5, xx, yy, dkpaint);
                                                break;
                                            default:
                                                canvas.drawBitmap(dkbitmap.cinf0, xx, yy, dkpaint);
                                                break;
                                        }
                                    } else if (k < areas[i].border[j].inf + areas[i].border[j].art) {
                                        canvas.drawBitmap(dkbitmap.cart, xx, yy, dkpaint);
                                    } else {
                                        switch (j) {
                                            case 1:
                                                canvas.drawBitmap(dkbitmap.ccav1, xx, yy, dkpaint);
                                                break;
                                            case 2:
                                                canvas.drawBitmap(dkbitmap.ccav2, xx, yy, dkpaint);
                                                break;
                                            case 3:
                                                canvas.drawBitmap(dkbitmap.ccav3, xx, yy, dkpaint);
                                                break;
                                            case 4:
                                                canvas.drawBitmap(dkbitmap.ccav4, xx, yy, dkpaint);
                                                break;
                                            case 5:
                                                canvas.drawBitmap(dkbitmap.ccav5, xx, yy, dkpaint);
                                                break;
                                            default:
                                                canvas.drawBitmap(dkbitmap.ccav, xx, yy, dkpaint);
                                                break;
                                        }
                                    }
                                } else {
                                    if (k < areas[i].border[j].inf) {
                                        switch (j) {
                                            case 1:
                                                canvas.drawBitmap(dkbitmap.uinf1, xx, yy, dkpaint);
                                                break;
                                            case 2:
                                                canvas.drawBitmap(dkbitmap.uinf2, xx, yy, dkpaint);
                                                break;
                                            case 3:
                                                canvas.drawBitmap(dkbitmap.uinf3, xx, yy, dkpaint);
                                                break;
                                            case 4:
                                                canvas.drawBitmap(dkbitmap.uinf4, xx, yy, dkpaint);
                                                break;
                                            case 5:
                                                canvas.drawBitmap(dkbitmap.uinf5, xx, yy, dkpaint);
                                                break;
                                            default:
                                                canvas.drawBitmap(dkbitmap.uinf0, xx, yy, dkpaint);
                                                break;
                                        }
                                    } else if (k < areas[i].border[j].inf + areas[i].border[j].art) {
                                        canvas.drawBitmap(dkbitmap.uart, xx, yy, dkpaint);
                                    } else {
                                        switch (j) {
                                            case 1:
                                                canvas.drawBitmap(dkbitmap.ucav1, xx, yy, dkpaint);
                                                break;
                                            case 2:
                                                canvas.drawBitmap(dkbitmap.ucav2, xx, yy, dkpaint);
                                                break;
                                            case 3:
                                                canvas.drawBitmap(dkbitmap.ucav3, xx, yy, dkpaint);
                                                break;
                                            case 4:
                                                canvas.drawBitmap(dkbitmap.ucav4, xx, yy, dkpaint);
                                                break;
                                            case 5:
                                                canvas.drawBitmap(dkbitmap.ucav5, xx, yy, dkpaint);
                                                break;
                                            default:
                                                canvas.drawBitmap(dkbitmap.ucav, xx, yy, dkpaint);
                                                break;
                                        }
                                    }
                                }
                            }
                        }

                    } else { // centre & undifferentiated
                        // Centre stack layout: artillery goes in a zigzag row above, then infantry
                        // and cavalry fill a square grid sr = floor(sqrt(inf+cav))+1 tokens wide,
                        // row by row, until nonart tokens are placed. E.g. five tokens give sr 3,
                        // a 3x3 grid whose second row is partly filled and third row empty.
                        int nonart = areas[i].border[6].inf + areas[i].border[6].cav;
                        int nu = areas[i].border[6].inf + areas[i].border[6].cav + areas[i].border[6].art;
                        if (nu>0&&(areas[i].border[6].visible==1 || alwaysvisible==1)){

                            int sr = (int)Math.sqrt(nonart)+1;
                            int sra = 0;
                            if (areas[i].border[6].art>0){
                                sra = (int)Math.sqrt(areas[i].border[6].art)+1;
                            }
                            int nn = -2;
                            int multfact = (int)(dkbitmap.infxy * 0.5f);
                            int drawx = 0, drawy = 0;

                            // Artillery starts (art+1)*multfact left of the centre and steps
                            // 2.5*multfact right. It moves up and down by 3*multfact as nn flips
                            // between 2 and -2, so the first step rises.
                            if (sra>0) {
                                //draw artillery first
                                drawx = (int)(areas[i].midx-(areas[i].border[6].art+1)*multfact);
                                drawy = (int) (areas[i].midy-multfact*(sr/1.5+1));
                                for (int art = 0; art < areas[i].border[6].art; art++) {
                                    if (areas[i].border[6].owner == "Player1") {
                                        canvas.drawBitmap(dkbitmap.cart, drawx, drawy, dkpaint);
                                    } else {
                                        canvas.drawBitmap(dkbitmap.uart, drawx, drawy, dkpaint);
                                    }
                                    if (nn==-2){
                                        nn=2;
                                    } else {
                                        nn=-2;
                                    }
                                    drawx=(int)(drawx+multfact*2.5);
                                    drawy=(int)(drawy-multfact*nn*1.5);

                                }
                            }


                            nn =0;
                            // Smaller stacks get wider spacing: under 16 tokens 0.8 of a bitmap,
                            // under 25 0.7, under 36 0.6; 36 or more keep the artillery spacing of
                            // 0.5. Each stricter test below overwrites the looser one above it.
                            if (nonart>0) {
                                //then infantry & cavalry
                                if (nonart<36) multfact =(int)(dkbitmap.infxy * 0.6f);
                                if (nonart<25) multfact =(int)(dkbitmap.infxy * 0.7f);
                                if (nonart<16) multfact =(int)(dkbitmap.infxy * 0.8f);

                                for (int k = 0; k < sr; k++) {
                                    // sr/2 is integer division, so for sr 3 the rows sit at
                                    // midy-m, midy and midy+m. With artillery present the grid
                                    // drops 2*multfact to clear that row.
                                    drawy = (int) (areas[i].midy + multfact * k- sr/2*multfact);
                                    if (sra>0) drawy += multfact*2;
                                    for (int l = 0; l < sr; l++) {
                                        if (nn<nonart) {
                                            drawx = (int) (areas[i].midx + multfact * l - sr / 2 * multfact);
                                            if (areas[i].border[6].owner == "Player1") {
                                                if (nn < areas[i].border[6].inf) {
                                                    canvas.drawBitmap(dkbitmap.cinf0, drawx, drawy, dkpaint);
                                                } else {
                                                    canvas.drawBitmap(dkbitmap.ccav5, drawx, drawy, dkpaint);
                                                }
                                            } else {
                                                if (nn < areas[i].border[6].inf) {
                                                    canvas.drawBitmap(dkbitmap.uinf2, drawx, drawy, dkpaint);
                                                } else {
                                                    canvas.drawBitmap(dkbitmap.ucav2, drawx, drawy, dkpaint);
                                                }
                                            }
                                            nn++;
                                        }

                                    }
                                }
                            }

                        }
                    }
                    areas[i].border[j].uc = 0;
                }
            }

            // Per-unit pass: uc counts the units met so far on each record, giving this unit its
            // 1-based slot k out of uct. The slot places its yellow AI frame and its movement bar
            // along the edge or in the centre grid. Only active units on a visible record are
            // drawn, unless alwaysvisible is 1.
            for (int ii = 0; ii < numunits; ii++) {
                //ai marker and movement bar for each visible unit
                if(unit[ii].active==1 && (areas[unit[ii].aid].border[unit[ii].bid].visible==1 || alwaysvisible==1)) {
                    int j = unit[ii].bid;
                    int i = unit[ii].aid;
                    areas[i].border[j].uc += 1;
                    int nu = areas[i].border[j].uct;
                    int k=areas[i].border[j].uc;
                    if (j<6) {
                        float xx = offx[j]  * dkbitmap.mp*1 + (areas[i].border[j].x1 * k + areas[i].border[j].x2 * (nu - k)) / nu - dkbitmap.infxy * 0.5f;
                        float yy = offy[j] * dkbitmap.mp*1 + (areas[i].border[j].y1 * k + areas[i].border[j].y2 * (nu - k)) / nu - dkbitmap.infxy * 0.5f;
                        if (unit[ii].ai==1) {
                            dkpaint.setColor(Color.YELLOW);
                            canvas.drawRect(xx-1,yy-1,xx+dkbitmap.infxy+1+1,yy+dkbitmap.infxy+1+1,dkpaint);
                        }
                        // The movement bar is movmtleft/movmt of a bitmap tall and grows up from
                        // the bottom. It is red for morale under 3, yellow for 3 or 4 and green
                        // above 4. E.g. 2 of 4 points left gives a half-height bar.
                        if (unit[ii].movmtleft>0) {
                            if (unit[ii].morale<3) dkpaint.setColor(Color.RED);
                            if (unit[ii].morale==3 || unit[ii].morale==4) dkpaint.setColor(Color.YELLOW);
                            if (unit[ii].morale>4) dkpaint.setColor(Color.GREEN);
                            dkpaint.setStyle(Paint.Style.FILL_AND_STROKE);
                            canvas.drawRect(xx+ dkbitmap.infxy*0.75f,yy+dkbitmap.infxy,xx+dkbitmap.infxy,yy+dkbitmap.infxy-dkbitmap.infxy*unit[ii].movmtleft/unit[ii].movmt,dkpaint);
                        }

                    } else {
                        // Centre markers fill a grid three wide, a bitmap width apart: k 1 to 3 go
                        // in the top row at columns -1, 0 and 1, k 4 to 6 in the middle row, and k
                        // 7 to 9 in the bottom row. From k 10 on, the column keeps growing along
                        // the bottom row.
                        int flofx = k-2;
                        int flofy = -1;
                        if (k>3){
                            flofy+=1;
                            flofx-=3;
                        }
                        if (k>6){
                            flofy+=1;
                            flofx-=3;
                        }

                        float xx = areas[i].midx + flofx*dkbitmap.infxy;
                        float yy = areas[i].midy + flofy*dkbitmap.infxy;
                        if (unit[ii].ai==1) {
                            dkpaint.setColor(Color.YELLOW);
                            canvas.drawRect(xx-1,yy-1,xx+dkbitmap.infxy+1+1,yy+dkbitmap.infxy+1+1,dkpaint);
                        }
                        if (unit[ii].movmtleft>0) {
                            if (unit[ii].morale<3) dkpaint.setColor(Color.RED);
                            if (unit[ii].morale==3 || unit[ii].morale==4) dkpaint.setColor(Color.YELLOW);
                            if (unit[ii].morale>4) dkpaint.setColor(Color.GREEN);
                            dkpaint.setStyle(Paint.Style.FILL_AND_STROKE);
                            canvas.drawRect(xx+ dkbitmap.infxy*0.75f,yy+dkbitmap.infxy,xx+dkbitmap.infxy,yy+dkbitmap.infxy-dkbitmap.infxy*unit[ii].movmtleft/unit[ii].movmt,dkpaint);
                        }


                    }
                }
            }

            // Text size for the side-panel figures drawn below.
            dkpaint.setTextSize(12.0f);


            // Side panel: a green hexagon backdrop, then for each filled slot a square sidemult-1
            // wide. The square is grey, or yellow when its unit is selected, with a black frame
            // and an icon picked by owner and unit type.
            if (touchmode==1){
                dkpaint.setStyle(Paint.Style.FILL_AND_STROKE);
                dkpaint.setColor(Color.GREEN);
                // dkpath is the field shared across frames, so it is emptied before each frame's
                // outline. The green hexagon spans cells 0..7 wide and starts 150 px down,
                // matching the side positions.
                dkpath.reset();
                dkpath.moveTo(sidemult*2,150);
                dkpath.lineTo(sidemult*5,150);
                dkpath.lineTo(sidemult*7,150+sidemult*7/2);
                dkpath.lineTo(sidemult*5,150+sidemult*7);
                dkpath.lineTo(sidemult*2,150+sidemult*7);
                dkpath.lineTo(sidemult*0,150+sidemult*7/2);
                dkpath.lineTo(sidemult*2,150+sidemult*0);
                canvas.drawPath(dkpath,dkpaint);
                for(int i=0;i<side.length;i++){
                    if (side[i].uid!=-1){
                        dkpaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        dkpaint.setColor(Color.LTGRAY);
                        if (unit[side[i].uid].selected==1){
                            dkpaint.setColor(Color.YELLOW);
                        }
                        canvas.drawRect(side[i].x,side[i].y,side[i].x + sidemult-1,side[i].y + sidemult -1,dkpaint);
                        dkpaint.setStyle(Paint.Style.STROKE);
                        dkpaint.setColor(Color.BLACK);
                        canvas.drawRect(side[i].x,side[i].y,side[i].x + sidemult-1,side[i].y + sidemult -1,dkpaint);
                        if (unit[side[i].uid].owner=="Player1") {
                            if (unit[side[i].uid].utype == "Infantry")
                                canvas.drawBitmap(dkbitmap.scinf, side[i].x, side[i].y, dkpaint);
                            if (unit[side[i].uid].utype == "Artillery")
                                canvas.drawBitmap(dkbitmap.scart, side[i].x, side[i].y, dkpaint);
                            if (unit[side[i].uid].utype == "Cavalry")
                                canvas.drawBitmap(dkbitmap.sccav, side[i].x, side[i].y, dkpaint);
                        } else {
                            if (unit[side[i].uid].utype == "Infantry")
                                canvas.drawBitmap(dkbitmap.suinf, side[i].x, side[i].y, dkpaint);
                            if (unit[side[i].uid].utype == "Artillery")
                                canvas.drawBitmap(dkbitmap.suart, side[i].x, side[i].y, dkpaint);
                            if (unit[side[i].uid].utype == "Cavalry")
                                canvas.drawBitmap(dkbitmap.sucav, side[i].x, side[i].y, dkpaint);
                        }
                        dkpaint.setColor(Color.BLACK);
                        dkpaint.setStrokeWidth(0);
                        // Four text lines per slot: strength, moralecd, movement left (red at 0)
                        // and the unit name along the bottom.
                        canvas.drawText(Integer.toString(unit[side[i].uid].str),side[i].x+sidemult*2/3 ,side[i].y+sidemult/5,dkpaint);
                        canvas.drawText(unit[side[i].uid].moralecd,side[i].x+sidemult*3/4 ,side[i].y+sidemult*2/5,dkpaint);
                        if (unit[side[i].uid].movmtleft==0) dkpaint.setColor(Color.RED);
                        canvas.drawText(Integer.toString(unit[side[i].uid].movmtleft),side[i].x+sidemult*3/4 ,side[i].y+sidemult*3/5,dkpaint);
                        dkpaint.setColor(Color.BLACK);
                        canvas.drawText(unit[side[i].uid].uname,side[i].x+1,side[i].y+sidemult*5/6,dkpaint);
                    }
                }
            }

            if(showinfo==1){
                dkpaint.setTextSize(18);
                dkpaint.setColor(Color.BLACK);
                dkpaint.setStyle(Paint.Style.FILL_AND_STROKE);
                dkpaint.setStrokeWidth(0.0f);
                canvas.drawRect(110,0,710,127,dkpaint);
                canvas.drawText(txt1,115,16,t1p);
                canvas.drawText(txt2,115,34,t2p);
                canvas.drawText(txt3,115,52,t3p);
                canvas.drawText(txt4,115,70,t4p);
                canvas.drawText(txt5,115,88,t5p);
                canvas.drawText(txt6,115,106,t6p);
                canvas.drawText(txt7,115,124,t7p);

            }


        }

    }
    /**
     * Scrolls the text log up one line: txt1 drops off, every line and its paint move up one slot,
     * and newtxt enters at the bottom. t7p keeps its size and stroke and changes only colour:
     * style 1 red, 2 yellow, anything else white.
     */
    public void newtext(String newtxt,int t7pstyle){
        txt1=txt2;
        txt2=txt3;
        txt3=txt4;
        txt4=txt5;
        txt5=txt6;
        txt6=txt7;
        txt7=newtxt;
        t1p.set(t2p);
        t2p.set(t3p);
        t3p.set(t4p);
        t4p.set(t5p);
        t5p.set(t6p);
        // t6p copies t7p before t7p is recoloured, so the previous bottom line keeps its own
        // colour as it moves up.
        t6p.set(t7p);
        switch(t7pstyle){
            case 1:
                t7p.setColor(Color.RED);
                break;
            case 2:
                t7p.setColor(Color.YELLOW);
                break;
            default:
                t7p.setColor(Color.WHITE);
                break;

        }

    }
    /**
     * Scores each of the twelve objective points for the AI player aiplayer, counting areas within
     * two steps of the point. pfs and pes are friendly and enemy strength, pesv is enemy strength
     * of units with visible set, and pfm and pem are friendly and enemy average morale. Any
     * aiplayer other than Player1 scores as Player2. stratid is reset to -1 first; each scoring
     * call tags the units it counts with stratid and obj, so a unit near several points keeps the
     * last tag.
     */
    public void populatestratmap(String aiplayer){
        for (int i=0;i<numunits;i++){
            unit[i].stratid=-1;
        }
        for (int i =0;i<stratmap.length;i++){
            stratmap[i].x = areas[stratmap[i].aid].midx;
            stratmap[i].y = areas[stratmap[i].aid].midy;
            if (aiplayer=="Player1") {
                stratmap[i].pfs = smrecursestart("Player1", stratmap[i].aid,1,i);
                stratmap[i].pes = smrecursestart("Player2", stratmap[i].aid,1,i);
                stratmap[i].pesv = smrecursestart("Player2", stratmap[i].aid,2,i);
                stratmap[i].pfm = smrecursestart("Player1", stratmap[i].aid,3,i);
                stratmap[i].pem = smrecursestart("Player2", stratmap[i].aid,3,i);
            } else {
                stratmap[i].pfs = smrecursestart("Player2", stratmap[i].aid,1,i);
                stratmap[i].pes = smrecursestart("Player1", stratmap[i].aid,1,i);
                stratmap[i].pesv = smrecursestart("Player1", stratmap[i].aid,2,i);
                stratmap[i].pfm = smrecursestart("Player2", stratmap[i].aid,3,i);
                stratmap[i].pem = smrecursestart("Player1", stratmap[i].aid,3,i);
            }
        }

    }
    /**
     * Sums one value over plyr's active units in area aid and in every area within two steps:
     * strength, seen strength or morale. checked is cleared map-wide and set on aid, so each area
     * counts once per call.
     */
    public int smrecursestart(String plyr,int aid, int type, int stratid){
        //type 1 = actual strength, 2 - only seen units by AI, 3 - morale
        for (int i=0;i<numareas;i++){
            areas[i].checked=0;
        }
        areas[aid].checked=1;
        int returner = 0;
        int counter = 0;
        //check each unit
        for(int i=0;i<numunits;i++){
            if (unit[i].active==1 && unit[i].aid==aid && unit[i].owner==plyr){
                unit[i].stratid=stratid;
                unit[i].obj=stratmap[stratid].aid;
                switch (type) {
                    case 1:
                        returner=returner+unit[i].str;
                        break;
                    case 2:
                        if (unit[i].visible==1) {
                            returner = returner + unit[i].str;
                        }
                        break;
                    case 3:
                        returner=returner+unit[i].morale;
                        break;
                }
                counter+=1;
            }
        }
        //now neighbouring areas
        for (int i=0;i<6;i++){
            // Each neighbour is searched with lengthleft 2, which also reaches that neighbour's
            // own neighbours.
            if (areas[aid].border[i].link!=-1) {
                int morereturner = smrecurse(plyr,areas[aid].border[i].link,type,2,stratid);
                returner+=morereturner;
                if (morereturner>0&&type==3) counter+=1;
            }
        }
        // For morale, the result is an integer average. The divisor counts the units in aid plus
        // each neighbour branch that returned more than 0. E.g. units with morale 4 and 6 here and
        // one branch returning 5 give (10+5)/3 = 5.
        if (counter>0&&type==3){
            returner=returner/counter;
        }
        return returner;

    }

    /**
     * Counts plyr's units in aid only if no earlier step of this search reached it. It then marks
     * aid and recurses into neighbours while lengthleft is above 1. An area already checked adds
     * nothing itself but is still passed through toward further areas. For morale it returns its
     * own integer average, which the caller treats as one more term.
     */
    public int smrecurse(String plyr,int aid, int type, int lengthleft,int stratid){
        //type 1 = actual strength, 2 - only seen units by AI, 3 - morale
        int returner = 0;
        int counter = 0;
        //check each unit
        for (int i=0;i<numunits;i++){
            if (unit[i].active==1 && unit[i].aid==aid && unit[i].owner==plyr && areas[aid].checked==0){
                unit[i].stratid=stratid;
                unit[i].obj=stratmap[stratid].aid;
                switch (type) {
                    case 1:
                        returner=returner+unit[i].str;
                        break;
                    case 2:
                        if (unit[i].visible==1) {
                            returner = returner + unit[i].str;
                        }
                        break;
                    case 3:
                        returner=returner+unit[i].morale;
                        break;
                }
                counter+=1;
            }
        }
        // Marked after counting, so the same area met again by another path within this search
        // adds nothing.
        areas[aid].checked=1;
        //then neighbouring areas while range is left
        for (int i=0;i<6;i++){
            // lengthleft above 1 limits depth: called with 2, this area's neighbours are visited
            // with 1 and stop there.
            if (areas[aid].border[i].link!=-1 && lengthleft>1) {
                int morereturner = smrecurse(plyr,areas[aid].border[i].link,type,lengthleft-1,stratid);
                returner+=morereturner;
                if (morereturner>0&&type==3) counter+=1;
            }
        }
        if (counter>0&&type==3){
            returner=returner/counter;
        }
        return returner;
    }
}
