// Stand-in for AndroidAutoSize (me.jessyan:autosize, JitPack only): an activity implementing it is
// left out of the density adaptation.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
