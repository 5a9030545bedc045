package com.syviza.easinoteio;

public final class R {
    private R() { }
}
