/*
 * Handles the update dialog's close button. It reports the click to VdsAgent and then dismisses
 * the dialog only when the parent observer's version info does not mark the update as forced.
 */
package com.bellaza.app.cityparty.main.update;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class UpdateCloseClickListener implements View.OnClickListener {
    final  UpdateImageObserver parent;
    final  ApkUpdaterHelper.InCommonDialog dialog;

    UpdateCloseClickListener(UpdateImageObserver parent, ApkUpdaterHelper.InCommonDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // showDialog already hides this button for a forced update; this check also keeps the
        // dialog open if a click still arrives.
        if (!parent.info.is_force_update) {
            dialog.dismiss();
        }
    }
}
