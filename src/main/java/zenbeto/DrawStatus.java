/*
 * Lists three drawing states: circle, arc and none.
 */
package zenbeto;

public enum DrawStatus{
	CIRCLE,ARC,NONE
}
