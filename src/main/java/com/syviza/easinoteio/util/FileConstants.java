/*
 * Final class that declares no fields, methods or constructors.
 */
package com.syviza.easinoteio.util;

public final class FileConstants {
}
