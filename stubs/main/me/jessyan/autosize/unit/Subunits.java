// Stand-in for AndroidAutoSize (me.jessyan:autosize, JitPack only): the sub-unit that layouts use
// for the design size.
package me.jessyan.autosize.unit;

public enum Subunits {
    NONE, PT, IN, MM
}
