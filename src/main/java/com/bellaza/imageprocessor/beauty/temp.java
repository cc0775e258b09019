/*
 * Declares an empty public class that holds no state or behavior.
 */
package com.bellaza.imageprocessor.beauty;

public class temp {}
