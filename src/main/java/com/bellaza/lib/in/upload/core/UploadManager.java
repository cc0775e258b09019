/*
 * QueueManager under this package's name, adding no members of its own.
 */
package com.bellaza.lib.in.upload.core;

import com.bellaza.lib.in.upload.abstracts.QueueManager;

public class UploadManager extends QueueManager {

}
