/*
 * Declares an empty public class with no fields or methods.
 */
package com.bellaza.imageprocessor.twist;

public class temp {
}
