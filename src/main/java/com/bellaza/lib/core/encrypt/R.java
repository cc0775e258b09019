package com.bellaza.lib.core.encrypt;

public final class R {
}
