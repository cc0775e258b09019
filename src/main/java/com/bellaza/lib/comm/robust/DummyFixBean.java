package com.bellaza.lib.comm.robust;

/**
 * Which of the three DummyFixClass checks a patch has fixed, saved under "dummy_fix".
 */
public class DummyFixBean {
    public boolean fix1;
    public boolean fix2;
    public boolean fix3;
}
