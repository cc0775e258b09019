/*
 * Declares an empty public class in the user package with no fields or methods.
 */
package com.in66.inchat.user;

public class Temp {

}
