/*
 * Mutable 2D point with public float coordinates, printed as "(x, y)".
 */
package com.syviza.libeasinote.geometry;

public class Point2
{
	public float x;
	public float y;

	public Point2()
	{
	}
	
	public String toString()
	{
		return "(" + x + ", " + y + ")";
	}
	
	public Point2(float a, float b)
	{
		x = a;
		y = b;
	}

}
