/* Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose native libraries cannot load on this JVM.
 * Only the members the project calls; conversations and messages are kept in memory. */
package com.tencent.imsdk;

public enum TIMLogLevel {
    OFF, ERROR, WARN, INFO, DEBUG
}
