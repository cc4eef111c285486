package com.lorratia.cjson;

public final class R {
    private R() {}
}
