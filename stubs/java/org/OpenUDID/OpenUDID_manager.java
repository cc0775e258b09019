/*
 * Stand-in for OpenUDID's OpenUDID_manager (not served by Maven Central). Only getOpenUDID is
 * called: it gives a random 64-bit hex id made once per process and kept in memory.
 */
package org.OpenUDID;

import java.security.SecureRandom;

public class OpenUDID_manager {

    private static String sOpenUDID;

    public static synchronized String getOpenUDID() {
        if (sOpenUDID == null) {
            sOpenUDID = Long.toHexString(new SecureRandom().nextLong());
        }
        return sOpenUDID;
    }
}
