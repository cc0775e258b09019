/*
 * Declares a public interface with no methods to implement.
 */
package com.in66.inchat.lib.inf;

public interface IApplicationCallback {
}
