/*
 * Records a pen stroke as a growing StylusPoint array inside the points model while building two
 * Paths. currentPath holds only the newest smoothed piece for incremental drawing, and fullPath
 * holds the whole stroke for bounds and region tests. startStroke must run first, then addPoint
 * feeds samples and extendTo closes with a straight piece. splitByRegion runs the samples through
 * an inside/outside state machine to cut the stroke against a Region.
 */
package com.syviza.libeasinote.element;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;

import com.syviza.easinoteio.item.ItemProvider;
import com.syviza.easinoteio.model.InkStroke.StrokeType;
import com.syviza.easinoteio.model.StylusPoint;
import com.syviza.libeasinote.util.Intersections;

import java.util.ArrayList;

public abstract class InkStroke extends InkElement
{
	/**
	 * Last real sample; it is the control point of the next curve and the origin for
	 * interpolation.
	 */
	protected transient float lastX;
	protected transient float lastY;
	protected transient float lastPressure;
	/**
	 * End of the last drawn curve, the midpoint of the two latest samples.
	 */
	protected transient float midX;
	protected transient float midY;

	private transient float lastRepeatX;
	private transient float lastRepeatY;
	protected transient com.syviza.easinoteio.model.InkStroke points;
	protected transient Path currentPath;
	protected transient Path fullPath;
	protected transient Paint paint;

	private static RectF tmpBounds = new RectF();
	private static RectF tmpBoundsCopy = new RectF();
	private static Rect tmpRect = new Rect();
	protected boolean	finished = false;

	/**
	 * When true, addPoint drops a sample equal to the one before it.
	 */
	private transient boolean skipRepeats = false;

	public InkStroke()
	{

	}

	public Rect addPoint(float x, float y, float p)
	{
		return addPointChecked(x,y,p,false);
	}

	/**
	 * Ends with a straight piece from the last midpoint to the target and leaves lastX and lastY
	 * unchanged. A target equal to the last sample is moved 1 unit right so the piece has length.
	 */
	public Rect extendTo(float x, float y, float p)
	{
		if (lastX == x && lastY == y)
			x += 1f;
		interpolatePoints(lastX, lastY, x, y, p);
		currentPath.reset();
		currentPath.moveTo(midX, midY);
		currentPath.lineTo(x, y);
		fullPath.moveTo(midX, midY);
		fullPath.lineTo(x, y);
		appendPoint(x, y, p, false);
		return getBounds();
	}

	/**
	 * Resets the smoothing state to one point and creates both paths; the subclass must already
	 * have set points.
	 */
	public void startStroke(float x, float y, float p)
	{
		lastX = x;
		lastY = y;
		lastPressure = p;
		midX = x;
		midY = y;
		ensureCapacity();
		StylusPoint startPoint = new StylusPoint(x, y);
		startPoint.pressure = p;
		points.points[points.pointCount++] = startPoint;
		currentPath = new Path();
		fullPath = new Path();
		fullPath.moveTo(x, y);
	}

	/**
	 * Grows the array by 100 slots once pointCount reaches its length.
	 */
	protected void ensureCapacity()
	{
		if (points.pointCount >= points.points.length)
		{
			StylusPoint[] tmp = new StylusPoint[points.points.length + 100];
			System.arraycopy(points.points, 0, tmp, 0, points.pointCount);
			points.points = tmp;
		}
	}

	public int getColor()
	{
		return points.color;
	}

	/**
	 * Returns the backing array itself, which may hold null slots past pointCount; getPointsCopy
	 * trims to pointCount.
	 */
	public StylusPoint[] getPoints()
	{
		return points.points;
	}

	public StylusPoint[] getPointsCopy()
	{
		StylusPoint[] ret = new StylusPoint[points.pointCount];
		System.arraycopy(points.points, 0, ret, 0, points.pointCount);
		return ret;
	}

	public StylusPoint getPreviousPoint()
	{
		if (points.pointCount <= 0)
			throw new IllegalStateException("should not call getPreviousPoint when there is no points.");
		return points.points[points.pointCount - 1];
	}

	public StylusPoint getFirstPoint()
	{
		StylusPoint p = null;
		if (points.pointCount > 0)
			p = points.points[0];
		return p;
	}

	public float getWidth()
	{
		return points.thickness;
	}

	public boolean isFinished()
	{
		return finished;
	}

	public void finish()
	{
		finished = true;
	}

	/**
	 * With isEraser true nothing is appended and only bounds are recomputed. Otherwise it fills
	 * gaps, extends the smoothed path, stores the real sample, and returns null for a skipped
	 * repeat.
	 */
	protected Rect addPointChecked(float x, float y, float p, boolean isEraser)
	{
		if(!isEraser)
		{
			if (skipRepeats)
			{
				if (x == lastRepeatX && y == lastRepeatY)
				{
					Log.e("AbstractInk", "has repeat point");
					return null;
				}
				lastRepeatX = x;
				lastRepeatY = y;
			}
			interpolatePoints(lastX, lastY, x, y, p);
			addSmoothPoint(x, y);
			appendPoint(x, y, p,false);
		}
		return computeBounds();
	}

	protected void appendPoint(float x, float y, float p, boolean isEraser)
	{
		ensureCapacity();
		StylusPoint point = new StylusPoint(x, y);
		point.pressure = p;
		point.isEraser = isEraser;
		points.points[points.pointCount++] = point;
	}

	protected void addSmoothPoint(float x, float y)
	{
		appendSmoothed(x, y);
	}

	/**
	 * Adds evenly spaced samples flagged isEraser when the gap exceeds 20 units, with the last one
	 * landing on the target. From (0,0) to (50,0): numSplit is 3, so samples fall at x 16.67,
	 * 33.33 and 50.
	 */
	protected void interpolatePoints(float fromx, float fromy, float tox, float toy, float pressure)
	{
		float distance = (float) Math.sqrt((fromx - tox) * (fromx - tox) + (fromy - toy) * (fromy - toy));
		float interval = 20f;
		if (distance > interval)
		{
			int numSplit = (int) (distance / interval) + 1;
			float deltaX = (tox - fromx) / numSplit;
			float deltaY = (toy - fromy) / numSplit;
			for (int i = 0; i < numSplit; ++i)
			{
				fromx += deltaX;
				fromy += deltaY;
				appendPoint(fromx, fromy, pressure, true);
			}
		}
	}

	@Override
	public ItemProvider getTool()
	{
		return points;
	}

	/**
	 * if the line segment(from start to end) intersects with this stroke.
	 */
	public boolean intersects(float startX, float startY, float endX, float endY)
	{
		boolean result = false;
		// Treats each pair of consecutive samples as a segment, with coordinates truncated to int;
		// fewer than two samples give false.
		for (int i = 0, count = points.pointCount - 1; i < count; ++i)
		{
			StylusPoint[] pts = points.points;
			result = Intersections.segmentsIntersect((int) startX, (int) startY, (int) endX, (int) endY,
					(int) pts[i].x, (int) pts[i].y, (int) pts[i + 1].x, (int) pts[i + 1].y);
			if (result)
				break;
		}
		return result;
	}

	public void drawPath(Canvas c)
	{
		if (currentPath != null)
		{
			c.drawPath(currentPath, paint);
		}
	}

	/**
	 * Curves from the previous midpoint to the midpoint of the last and new samples, with the last
	 * sample as control. With mid (0,0), last (10,0) and new (10,10), it runs to (10,5) bent
	 * toward (10,0). midPxY holds the x average.
	 */
	protected void appendSmoothed(float x, float y)
	{
		float midPxY = (lastX + x) / 2;
		float midPxX = (lastY + y) / 2;
		if (currentPath == null)
		{
			currentPath = new Path();
		}
		currentPath.reset();
		currentPath.moveTo(midX, midY);
		currentPath.cubicTo(midX, midY, lastX, lastY, midPxY, midPxX);
		fullPath.moveTo(midX, midY);
		fullPath.cubicTo(midX, midY, lastX, lastY, midPxY, midPxX);

		lastX = x;
		lastY = y;
		midX = midPxY;
		midY = midPxX;
	}

	protected abstract Rect computeBounds();

	public boolean isBoundsInside(Region r)
	{
		RectF bounds = tmpBounds;
		fullPath.computeBounds(bounds, false);
		return r.quickContains(new Rect(Math.round(bounds.left), Math.round(bounds.top), Math.round(bounds.right),
				Math.round(bounds.bottom)));
	}

	/**
	 * Returns null when the bounds miss the region or every sample lies outside it, and an empty
	 * list when every sample lies inside. Otherwise it returns the outside runs as new strokes,
	 * each ending or starting on the region edge.
	 */
	public ArrayList<InkStroke> splitByRegion(Region r)
	{

		RectF bounds = tmpBoundsCopy;
		fullPath.computeBounds(bounds, false);
		Rect rr = tmpRect;
		rr.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
		// A horizontal or vertical stroke has zero width or height, so one side is widened by one.
		if (rr.left == rr.right)
			rr.left -= 1;
		if (rr.top == rr.bottom)
			rr.top -= 1;
		if (r.quickReject(rr))
			return null;
		ArrayList<InkStroke> ret = new ArrayList<InkStroke>();

		SegmentState state = null;
		// Bit 0x01 marks a sample inside the region and bit 0x02 one outside.
		byte statCode = 0;
		for (int i = 0; i < points.pointCount; i++)
		{
			StylusPoint point = points.points[i];
			if (point == null)
				continue;
			if (r.contains(Math.round(point.x), Math.round(point.y)))
			{
				statCode |= 0x01;
				if (i == 0)
				{
					state = new InsideState(ret);
				} else
				{
					if (state instanceof OutsideState)
					{
						StylusPoint tmpP = findBoundaryPoint(r, point, points.points[i - 1]);
						state = state.next(tmpP, true, false);
					}
				}
			} else
			{
				statCode |= 0x02;
				if (i == 0)
				{
					InkStroke sewage = newInstance();
					sewage.startStroke(point.x, point.y, point.pressure);
					state = new OutsideState(sewage, ret);
				} else if (state instanceof InsideState)
				{
					StylusPoint tmpP = findBoundaryPoint(r, points.points[i - 1], point);
					state = state.next(tmpP, false, tmpP.isEraser);
				} else if(points.type == StrokeType.PRESSURE_PENCIL&&i == points.pointCount-1){
					// the last point of a pressure pencil stroke is left out
				}
				else
				{
					// Interpolated samples keep their isEraser flag, so addPointChecked skips them
					// and the next real sample re-interpolates.
					state = state.next(point, false,point.isEraser);
				}
			}
			if (i == points.pointCount - 1)
			{
				// Only a stroke with samples on both sides flushes its open outside run.
				if (statCode == 0x03)
					state.finish(point);
				else if(statCode == 0x02){
					ret = null;
				}
			}
		}
		return ret;
	}

	/**
	 * Steps from out toward in by a twentieth of the gap, pressure included, and returns the first
	 * step inside the region. With out (0,0), in (40,0) and the region from x 10, steps of 2 stop
	 * at (10,0).
	 */
	private StylusPoint findBoundaryPoint(Region r, StylusPoint in, StylusPoint out)
	{
		StylusPoint ret = new StylusPoint();
		ret.pressure = out.pressure;
		ret.x = out.x;
		ret.y = out.y;
		final float factor = 20f;
		float deltaX = (in.x - out.x) / factor;
		float deltaY = (in.y - out.y) / factor;
		float deltaPressure = (in.pressure - out.pressure) / factor;
		do
		{
			ret.x += deltaX;
			ret.y += deltaY;
			ret.pressure += deltaPressure;

		} while (!r.contains(Math.round(ret.x), Math.round(ret.y)));
		return ret;
	}

	protected abstract InkStroke newInstance();

	private abstract class SegmentState
	{
		ArrayList<InkStroke> strokes;

		SegmentState(ArrayList<InkStroke> strokes)
		{
			this.strokes = strokes;
		}

		abstract SegmentState next(StylusPoint p, boolean isInside, boolean isEraser);

		void finish(StylusPoint p)
		{

		}
	}

	/**
	 * Gathers outside samples into stroke; on re-entry it ends the stroke at the boundary point
	 * and adds it to the result.
	 */
	private class OutsideState extends SegmentState
	{
		InkStroke stroke;

		OutsideState(InkStroke s, ArrayList<InkStroke> rets)
		{
			super(rets);
			stroke = s;
		}

		@Override
		SegmentState next(StylusPoint p, boolean isInside,boolean isEraser)
		{
			if (isInside)
			{
				stroke.extendTo(p.x, p.y,p.pressure);
				strokes.add(stroke);
				return new InsideState(strokes);
			} else
			{
				stroke.addPointChecked(p.x, p.y, p.pressure, isEraser);
			}
			return this;

		}

		@Override
		void finish(StylusPoint p)
		{
			stroke.extendTo(p.x, p.y,p.pressure);
			strokes.add(stroke);
		}

	}

	/**
	 * Ignores inside samples; on leaving, it starts a new stroke at the boundary point.
	 */
	private class InsideState extends SegmentState
	{

		InsideState(ArrayList<InkStroke> rets)
		{
			super(rets);

		}

		@Override
		SegmentState next(StylusPoint p, boolean isInside,boolean isEraser)
		{
			if (isInside)
			{
				return this;
			} else
			{
				InkStroke stroke = newInstance();
				stroke.startStroke(p.x, p.y, p.pressure);
				SegmentState result = new OutsideState(stroke, strokes);
				return result;
			}
		}

	}

	public abstract void applyMatrixToPoints(Matrix matrix);

	public abstract void applyMatrix(Matrix matrix);

	public void setSkipRepeats(boolean skip)
	{
		skipRepeats = skip;
	}
}
