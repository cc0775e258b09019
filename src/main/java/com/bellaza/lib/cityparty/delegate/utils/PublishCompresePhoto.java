/*
 * Declares an empty public class with no fields or methods.
 */
package com.bellaza.lib.cityparty.delegate.utils;

public class PublishCompresePhoto {
}
