/* Stand-in for the Getui push SDK (com.igexin.sdk, not served on Maven Central): the result of a command (bind alias, set tag ...). */
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() { return action; }

    @Override
    public String toString() {
        return "GTCmdMessage{action=" + action + "}";
    }
}
