/*
 * Empty abstract base, extended by BeanUserProfile.BeanUserInfo as a shared profile type.
 */
package com.in66.inchat.delegate.bean;

public abstract class BeanAbstractProfile {
}
