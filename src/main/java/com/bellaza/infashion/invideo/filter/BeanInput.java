/*
 * Declares an empty public class with no fields or methods yet.
 */
package com.bellaza.infashion.invideo.filter;

public class BeanInput {
}
