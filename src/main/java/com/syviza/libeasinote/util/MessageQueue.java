/*
 * A blocking FIFO over a circular array. enqueue skips an item already present by reference
 * identity and wakes every waiter; dequeue blocks until an item exists. Capacity starts at 8 and
 * grows by 8 up to 1024, after which a full queue drops new items.
 */
package com.syviza.libeasinote.util;

import android.util.Log;

public class MessageQueue<T>{
	private int mInPos;
	private int mOutPos;
	private int mCount;
	private int mSize;
	private Object[] items;
	public MessageQueue() {
		mInPos = 0;
		mOutPos = 0;
		mCount = 0;
		mSize = 8;
		items = new Object[8];
	}
	private boolean contains(T paramT) {
		if (mCount <= 0)
			return false;
		int i = mOutPos;
		if (i < mInPos) {
			for (; i < mInPos; i++) {
				if (paramT == items[i]) {
					return true;
				}
			}
		} else {
			// the stored items wrap around the end of the array
			for (; i < mSize; i++) {
				if (paramT == items[i]) {
					return true;
				}
			}
			// Scans the part that wrapped to the front: with size 8, out 6 and count 4, slots 6
			// and 7 are checked first, then slots 0 and 1.
			for (int j = 0; j < mCount - (mSize - mOutPos); j++) {
				if (paramT == items[j]) {
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean grow() {
		// Once size reaches 1024 and is full, insert returns false and the item is lost.
		if(mCount>=mSize){
			if(mSize>=1*1024){
				Log.e("MessageQueue","Error:overflow");
				return false;
			}
			 int i = mSize + 8;
		      Object[] arrayOfObject = new Object[i];
		      for (int j = 0; ; j++)
		      {
		        if (j >= mCount)
		        {
		          mOutPos = 0;
		          mInPos = mCount;
		          mSize = (8 + mSize);
		          items = arrayOfObject;
		          Log.i("MessageQueue", "Resize to " + mSize);
		          break;
		        }
		        // Copies in queue order starting at the head: with out 5, the new array holds
		        // slots 5, 6, 7, 0 … 4.
		        arrayOfObject[j] = items[((j + mOutPos) % mSize)];
		      }
		}
		return true;
	}
	private boolean isEmpty(){
		return this.mCount <= 0;
	}
	
	private T removeHead() {
		 if (mCount <= 0)
		      return null;
		    Object localObject = items[mOutPos];
		    if (localObject == null)
		      Log.e("MessageQueue", "null obj @ " + mOutPos + ", mCount=" + mCount + ", mSize=" + mSize + ", mInPos=" + mInPos);
		    this.mCount -= 1;
		    this.mOutPos += 1;
		    if (this.mOutPos >= this.mSize)
		      this.mOutPos = 0;
		    return (T) localObject;
	}
	private int currentSize(){
		return this.mCount;
	}
	private boolean insert(T paramT){
		if (!grow())
		      return false;
		   items[mInPos] = paramT;
		    mInPos += 1;
		    if (mInPos >= mSize)
		      mInPos = 0;
		    mCount += 1;
		    return true;
	}
	public synchronized void enqueue(T paramT)
	  {
	    // The comparison is ==, so an equal but distinct object is still added.
	    if (!contains(paramT))
		      insert(paramT);
	    notifyAll();
	  }
	 public synchronized T dequeue()
			    throws InterruptedException
			  {
			    while (isEmpty())
			      wait();
			    return removeHead();
			  }
	  public synchronized int size()
	  {
	    return currentSize();
	  }
}
