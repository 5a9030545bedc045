/*
 * Empty package-private class with no fields or methods.
 */
package com.renvivex.imsdk.common.log;

class Placeholder {
}
