/*
 * Line segment between two Point2 references stored as given, printed start then end.
 */
package com.syviza.libeasinote.geometry;

public class Segment
{

	public Point2 start;
	public Point2 end;

	

	public Segment(Point2 s, Point2 e)
	{
		start = s;
		end = e;
	}
	
	public String toString()
	{
		return start.toString() + end.toString();
	}
}
