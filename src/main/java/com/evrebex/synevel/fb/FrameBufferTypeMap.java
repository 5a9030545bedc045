package com.evrebex.synevel.fb;

// Ordinal lookup tables used by switch statements over FBDeviceType.
public final class FrameBufferTypeMap {
    /**
     * Indexed by FBDeviceType ordinal; constants not listed stay 0 and hit the default branch.
     * Reordering or adding constants changes ordinals.
     */
    public static final int[] $SwitchMap$com$cvte$synevel$fb$FrameBufferType = new int[FBDeviceType.values().length];
    public static final int[] $SwitchMap$com$cvte$synevel$fb$FrameBufferType$;

    static {
        $SwitchMap$com$cvte$synevel$fb$FrameBufferType[FBDeviceType.HISI_FB0.ordinal()] = 1;
        $SwitchMap$com$cvte$synevel$fb$FrameBufferType[FBDeviceType.RK_FB0.ordinal()] = 2;
        $SwitchMap$com$cvte$synevel$fb$FrameBufferType[FBDeviceType.RK_DRM.ordinal()] = 3;
        $SwitchMap$com$cvte$synevel$fb$FrameBufferType[FBDeviceType.HISI_CURSOR_FB.ordinal()] = 4;
        // Second table holds the same case numbers 1–4 as the first.
        $SwitchMap$com$cvte$synevel$fb$FrameBufferType$ = new int[FBDeviceType.values().length];
        $SwitchMap$com$cvte$synevel$fb$FrameBufferType$[FBDeviceType.HISI_FB0.ordinal()] = 1;
        $SwitchMap$com$cvte$synevel$fb$FrameBufferType$[FBDeviceType.RK_FB0.ordinal()] = 2;
        $SwitchMap$com$cvte$synevel$fb$FrameBufferType$[FBDeviceType.RK_DRM.ordinal()] = 3;
        $SwitchMap$com$cvte$synevel$fb$FrameBufferType$[FBDeviceType.HISI_CURSOR_FB.ordinal()] = 4;
    }
}
