package com.syviza.commons.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShellUtilsTest {
    /** More error text than a pipe holds (64 KiB) before the command's output: both come back. */
    @Test(timeout = 20_000)
    public void aCommandWithLongErrorTextReturnsAllOfIt() {
        ShellUtils.CommandResult result =
                ShellUtils.execCommand("head -c 200000 /dev/zero >&2; echo done", false, true);
        assertEquals(0, result.result);
        assertEquals(200_000, result.errorMsg.length());
        assertEquals("done\n", result.successMsg);
    }
}
