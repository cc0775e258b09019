package com.bellaza.lib.comm.framework;

public final class R {

}
