package com.syviza.libeasinote.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShellUtilsTest {
    /** More output than a pipe holds (64 KiB) before the command exits: all of it comes back, after stderr's line. */
    @Test(timeout = 20_000)
    public void aCommandWithLongOutputReturnsAllOfIt() {
        assertEquals(1 + 200_000, ShellUtils.execCommand("head -c 200000 /dev/zero").length());
    }
}
