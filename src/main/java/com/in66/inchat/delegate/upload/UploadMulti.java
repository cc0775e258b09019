/*
 * Declares a class in the upload package with no fields or methods.
 */
package com.in66.inchat.delegate.upload;

public class UploadMulti {
}
