package com.bellaza.lib.comm.socialin;

public final class R {
}
