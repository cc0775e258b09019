package com.bellaza.lib.comm.storage;

public final class R {
    public static final class string {
        public static final int strorage_stub=0x7f080280;
    }
}
