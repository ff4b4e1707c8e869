/*
 * Map area data whose border array stays null until setuparea builds it with the given count.
 */
package com.dk.bullrun1;

public class area {
int height=2;
int type=0;
float mp=2;
String name="";
borders[] border;
protected int checked;
protected float midx;
protected float midy;
protected float omidx;
protected float omidy;
String lastowner="Player1";
int arthit=0;
int ucas=0;
int ccas=0;


public void setuparea(int sides) {
	border=new borders[sides];
	for (int i=0;i<sides;i++){
		border[i]=new borders();
		// Each border's bid matches its array index.
		border[i].bid=i;
	}
	
}


}
