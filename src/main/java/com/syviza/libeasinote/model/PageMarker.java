/*
 * Declares no methods, so implementing it adds no members.
 */
package com.syviza.libeasinote.model;

public interface PageMarker {
}
