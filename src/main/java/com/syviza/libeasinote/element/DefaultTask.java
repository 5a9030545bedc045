/*
 * Declares a stroke type that adds nothing to PathStroke's behavior.
 */
package com.syviza.libeasinote.element;

public class DefaultTask extends PathStroke {
}
