package com.bellaza.lib.in.upload;

public final class R {
}
