/*
 * Tests whether a point lies in a polygon stored as a singly linked list of vertices. Each node
 * caches the direction of its outgoing edge once it has a successor, and closePolygon adds a node
 * sharing the head's point so the closing edge is tested. contains casts a horizontal line through
 * the point and decides from the crossings' count and edge directions.
 */
package com.syviza.libeasinote.element;

import java.util.ArrayList;
import java.util.List;

public class PolygonTester
{


	public void clear()
	{
		head = null;
		tail = null;
	}
	
	public static class Vec2
	{
		float x;
		float y;
		Vec2(float px,float py)
		{
			x = px;
			y = py;
		}
		
		public String toString()
		{
			return "x:"+x +" y:" + y;
		}
	}

	private Node head;
	private Node tail;


	private class Node
	{
		Vec2 point;
		Node next;
		/**
		 * A value above 2π that marks the angle as not yet computed.
		 */
		final double sentinel = 1000;
		private double cachedAngle = sentinel;

		Node(float x,float y)
		{
			point = new Vec2(x,y);
		}

		void computeAngle()
		{
			if (sentinel == cachedAngle && next!=null)
			{
				cachedAngle = angleBetween(point, next.point);
			}
		}
		
		double getAngle(){
			return cachedAngle;
		}

		Node(Vec2 p)
		{
			point = p;
		}
	}

	private void setHead(Node n)
	{
		if (head == null)
		{
			head = n;
		}
	}
	
	public void addPoint(float x, float y){
		Node n = new Node(x,y);
		setHead(n);
		appendNode(n);
		
	}

	public void closePolygon()
	{
		if( tail==null || head==null)
			return;
		tail.next = new Node(head.point);
		tail.computeAngle();
	}

	
	private void appendNode(Node n)
	{
		if (tail == null)
		{
			tail = n;
		} else
		{
			tail.next = n;
			tail.computeAngle();
			tail = n;
		}
	}

	/**
	 * Direction of a to b in [0, 2π). asin works from dy, and a negative dx mirrors the result. dx
	 * −1, dy 0 gives π; dx 0, dy −1 gives −π/2, wrapped to 3π/2.
	 */
	private double angleBetween(Vec2 a, Vec2 b)
	{
		float dx = b.x - a.x;
		float dy = b.y - a.y;
		double result = Math.asin(dy / Math.sqrt(dx * dx + dy * dy));
		if (dx < 0)
			result = Math.PI - result;
		if (result < 0)
			result = 2 * Math.PI + result;
		else if (result > 2 * Math.PI)
			result = result - 2 * Math.PI;
		return result;
	}

	public boolean contains(float x, float y)
	{
		if (head == null)
			return false;
		List<Crossing> list = new ArrayList<Crossing>();
		for (Node p1 = head; p1 != null && null != p1.next; p1 = p1.next)
		{
			Node p2 = p1.next;
			Vec2 inter = intersectEdge(x, y, p1.point, p2.point);
			if (null == inter)
				continue;
			insertSorted(list, new Crossing(inter, p1.getAngle()));
		}
		// With an even count, neighbouring crossings whose edges point within π/2 of each other
		// form a pair. The point is inside only if such pairs lie both left and right of it.
		if (list.size() % 2 != 0)
			return true;
		Crossing last = null;
		boolean left = false;
		boolean right = false;
		for (Crossing c : list)
		{
			if (last != null)
			{
				double ang = angleDelta(c.angle, last.angle);
				if (Math.abs(ang) < Math.PI / 2)
				{
					if (c.point.x < x)
					{
						left = true;
					} else if (last.point.x > x)
					{
						right = true;
					}
				}
			}
			last = c;
		}
		if (left && right)
			return true;
		return false;
	}

	public static class Crossing
	{

		Crossing(Vec2 p, double a)
		{
			point = p;
			angle = a;
		}

		Vec2 point;
		double angle;

	}

	private void insertSorted(List<Crossing> list, Crossing elem)
	{
		int index = list.size();
		for (int i = 0; i < list.size(); i++)
		{
			Crossing cc = list.get(i);
			if (cc.point.x > elem.point.x)
			{
				index = i;
				break;
			}
		}
		list.add(index, elem);
	}

	private Vec2 intersectEdge(float x, float y, Vec2 p1, Vec2 p2)
	{
		// y may equal the lower endpoint but not the upper one, so a shared vertex counts once and
		// horizontal edges never match. For (0,0)–(10,10) at y 5, mx is 5.
		if ((y < p1.y && y >= p2.y) || (y < p2.y && y >= p1.y))
		{
			float mx = p1.x + (y - p1.y) / (p1.y - p2.y) * (p1.x - p2.x);
			return new Vec2(mx, y);
		}
		return null;
	}

	private double angleDelta(double c, double b)
	{
		// Wraps b − c into (−π, π]; for example, c at 350° and b at 10° give 20°.
		double result = b - c;
		if (result < 0)
			result = result + Math.PI * 2;
		else if (result >= Math.PI * 2)
			result = result - Math.PI * 2;
		if (result > Math.PI)
			result = -2 * Math.PI + result;

		return result;
	}
}
