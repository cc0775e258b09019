/*
 * Declares a Thread subclass that adds no fields or methods of its own.
 */
package com.bellaza.infashion.lib.http.cache;

public class CacheDispatcher extends Thread {
}
