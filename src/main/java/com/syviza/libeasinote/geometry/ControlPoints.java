/*
 * Holds the start, control and end points of a curve; toString needs all three set.
 */
package com.syviza.libeasinote.geometry;

public class ControlPoints
{

	public Point2 start;
	public Point2 end;
	public Point2 control;

	public void clear()
	{
		start = null;
		end = null;
		control = null;
	}

	@Override
	public String toString()
	{
		return start.toString() + control.toString() + end.toString();
	}
}
