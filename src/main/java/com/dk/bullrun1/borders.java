/*
 * Data for one area border: terrain, visibility flags, unit counts, owner and endpoints; link
 * starts at -1, and area.setuparea sets bid to its index.
 */
package com.dk.bullrun1;

public class borders {
int type=0;
int los=0;
int cost=0;
int link=-1;
float mp=2;
int selected=0;
int unitshere=0;
int movecost=0;
int visible=0;
int artvisible=0;
int height=2;
int range=0;
int gunhitchance=0;
String terrain="Clear";
int inf=0;
int cav=0;
int art=0;
int uc=0;
int uct=0;
String owner="";
float x1;
float y1;
float x2;
float y2;
float mgx;
float mgy;
float omgx;
float omgy;
float rotation;
int road=0;
int bid;
int aid;
}
