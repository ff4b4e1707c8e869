/*
 * Holds a border id and x,y coordinates, set together by popvalues.
 */
package com.dk.bullrun1;

public class Side {
     public int bid=0;
     public  int x=0;
     public int y=0;
     public int uid=-1;


	public void popvalues(int b, int i, int j) {
		bid=b;
		x=i;
		y=j;
		
		
	}
}
