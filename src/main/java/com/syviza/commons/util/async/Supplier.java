package com.syviza.commons.util.async;

/**
 * 提供对象的接口。
 *
 * @param <T>
 */
public interface Supplier<T> {
	/**
	 * May return null, so callers must check, as AsyncTaskPool does.
	 */
	T get();
}
