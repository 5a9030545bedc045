/*
 * Unchecked wrapper that Reflector throws around failures in reflective lookup and invocation.
 */
package com.renvivex.library.push.internal;

class ReflectionException extends RuntimeException {
    public ReflectionException(Throwable throwable) {
        super(throwable);
    }
}
