package com.evrebex.synevel.fb;

// Ordinal lookup tables used by switch statements over FrameBufferType.
public final class FrameBufferTypeMap {
    /**
     * Indexed by FrameBufferType ordinal; constants not listed stay 0 and hit the default branch.
     * Reordering or adding constants changes ordinals.
     */
    public static final int[] $SwitchMap$com$cvte$synevel$fb$FrameBufferType = new int[FrameBufferType.values().length];
    public static final int[] $SwitchMap$com$cvte$synevel$fb$FrameBufferType$;

    static {
        $SwitchMap$com$cvte$synevel$fb$FrameBufferType[FrameBufferType.HISI_FB0.ordinal()] = 1;
        $SwitchMap$com$cvte$synevel$fb$FrameBufferType[FrameBufferType.RK_FB0.ordinal()] = 2;
        $SwitchMap$com$cvte$synevel$fb$FrameBufferType[FrameBufferType.RK_DRM.ordinal()] = 3;
        $SwitchMap$com$cvte$synevel$fb$FrameBufferType[FrameBufferType.HISI_CURSOR_FB.ordinal()] = 4;
        // Second table holds the same case numbers 1–4 as the first.
        $SwitchMap$com$cvte$synevel$fb$FrameBufferType$ = new int[FrameBufferType.values().length];
        $SwitchMap$com$cvte$synevel$fb$FrameBufferType$[FrameBufferType.HISI_FB0.ordinal()] = 1;
        $SwitchMap$com$cvte$synevel$fb$FrameBufferType$[FrameBufferType.RK_FB0.ordinal()] = 2;
        $SwitchMap$com$cvte$synevel$fb$FrameBufferType$[FrameBufferType.RK_DRM.ordinal()] = 3;
        $SwitchMap$com$cvte$synevel$fb$FrameBufferType$[FrameBufferType.HISI_CURSOR_FB.ordinal()] = 4;
    }
}
