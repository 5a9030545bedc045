/*
 * Supplier holding a plain reference, so get always returns the constructor's value, possibly
 * null.
 */
package com.syviza.commons.util.async;

/**
 * 强引用的supplier。
 *
 * @param <T>
 */
public class StrongSupplier<T> implements Supplier<T> {
	private T referent;

	public StrongSupplier(T referent) {
		this.referent = referent;
	}

	@Override
	public T get() {
		return referent;
	}
}
