/*
 * Common show and dismiss contract shared by both dialog builders.
 */
package com.bellaza.indialog.dialog;

public interface InDialog {
    public void show();

    public void dismiss();
}
