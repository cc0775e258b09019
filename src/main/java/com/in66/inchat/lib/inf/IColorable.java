/*
 * Declares one method through which an implementer receives an int color.
 */
package com.in66.inchat.lib.inf;

public interface IColorable {
    void setColor(int color);
}
