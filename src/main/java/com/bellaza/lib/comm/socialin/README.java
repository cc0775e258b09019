/*
 * Empty public class with no fields, methods or constructors declared.
 */
package com.bellaza.lib.comm.socialin;

public class README {
}
