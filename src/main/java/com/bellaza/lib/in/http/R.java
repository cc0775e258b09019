package com.bellaza.lib.in.http;

public final class R {
}
