/*
 * A Promise test double that keeps the outcome in package-visible fields for the photo library
 * tests to read. Every reject overload ends in reject(code, message): a Throwable becomes its
 * string and any user info is dropped. A later call overwrites the fields of an earlier one.
 */
package com.synevel.photolibrary;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

/** Keeps how a promise was settled: the resolved value, or the reject code and message. */
class RecordingPromise implements Promise {
    Object value;
    String code;
    String message;
    /**
     * Set by any resolve or reject, which tells a resolve with null apart from no call at all.
     */
    boolean settled;

    public void resolve(Object value) { this.value = value; settled = true; }
    public void reject(String code, String message) { this.code = code; this.message = message; settled = true; }
    /**
     * String.valueOf gives the throwable's toString, or the text "null" when the throwable is
     * null.
     */
    public void reject(String code, Throwable throwable) { reject(code, String.valueOf(throwable)); }
    public void reject(String code, String message, Throwable throwable) { reject(code, message); }
    public void reject(Throwable throwable) { reject(null, String.valueOf(throwable)); }
    public void reject(Throwable throwable, WritableMap userInfo) { reject(throwable); }
    /**
     * The cast selects the two-string overload and leaves the message null.
     */
    public void reject(String code, WritableMap userInfo) { reject(code, (String) null); }
    public void reject(String code, Throwable throwable, WritableMap userInfo) { reject(code, throwable); }
    public void reject(String code, String message, WritableMap userInfo) { reject(code, message); }
    public void reject(String code, String message, Throwable throwable, WritableMap userInfo) { reject(code, message); }
    @Deprecated public void reject(String message) { reject(null, message); }
}
