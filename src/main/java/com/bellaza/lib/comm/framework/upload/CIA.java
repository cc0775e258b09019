/*
 * Holds integer constants that tell mission types apart: test, upload and default upload.
 */
package com.bellaza.lib.comm.framework.upload;

public class CIA {

    public static final int MISSION_TYPE_TEST = 1;
    public static final int MISSION_TYPE_UPLOAD = 2;
    public static final int MISSION_TYPE_UPLOAD_DEFAULT = 3;

}
