/*
 * Supplier that holds its value through a SoftReference, so get returns null once the collector
 * reclaims it.
 */
package com.syviza.commons.util.async;

import java.lang.ref.SoftReference;

/**
 * 软引用的supplier。
 *
 * @param <T>
 */
public class SoftSupplier<T> implements Supplier<T> {
	/**
	 * Reference
	 */
	private SoftReference<T> mReference;
	
	public SoftSupplier(T referent) {
		mReference = new SoftReference<T>(referent);
	}

	@Override
	public T get() {
		return mReference.get();
	}

}
