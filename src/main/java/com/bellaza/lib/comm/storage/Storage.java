/*
 * Declares an empty public class with no fields or methods.
 */
package com.bellaza.lib.comm.storage;

public class Storage {
}
