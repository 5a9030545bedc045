/*
 * Base for drawable ink items. Each instance takes an id from IdGenerator when it is constructed,
 * and equals and hashCode rest only on that id. Subclasses provide drawing on a Canvas or GL10,
 * transforms, bounds and the ItemProvider tool.
 */
package com.syviza.libeasinote.element;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.syviza.libeasinote.util.IdGenerator;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

public abstract class InkElement implements Serializable
{
	/**
	 * Marked transient, so Java serialization does not write it; setUid can assign it afresh.
	 */
	protected transient String uid;
	protected boolean selected;

	public InkElement()
	{
		uid = IdGenerator.getInstance().nextId();
	}

	public abstract com.syviza.easinoteio.item.ItemProvider getTool();

	public abstract void transform(Matrix m);

	public void setSelected(boolean v)
	{
		selected = v;
	}

	public boolean equals(Object o)
	{
		if (o instanceof InkElement)
		{
			InkElement e = (InkElement) o;
			return uid.equals(e.uid);
		}
		return false;
	}

	public int hashCode(){
		return uid.hashCode();
	}
	public String getUid()
	{
		return uid;
	}

	public void setUid(String _uid)
	{
		uid = _uid;
	}

	public abstract void draw(Canvas c);

	public abstract void drawGl(GL10 gl);

	public abstract void drawOverlay(Canvas c);
	
	public abstract Rect getBounds();
	
	public boolean isSelected(){
		return selected;
	}
}
