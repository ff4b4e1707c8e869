/*
 * Data record of coordinates, a link array, counters and an owner defaulting to Player2.
 */
package com.dk.bullrun1;

public class Stratmap {
float x=0;
float y=0;
int aid =0;
int[] links;
int pes=0;
int pfs=0;
int pesv=0;
int pem=0;
int pfm=0;
String owner="Player2";
int taken=0;
}
