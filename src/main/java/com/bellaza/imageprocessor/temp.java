package com.bellaza.imageprocessor;

/**
 * Declares no fields or methods. Nothing shown here uses it.
 */
public class temp {}
