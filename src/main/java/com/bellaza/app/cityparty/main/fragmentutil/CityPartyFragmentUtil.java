/*
 * Adds or re-shows a fragment in a container by class name, looking it up by a tag equal to that
 * name. Class.forName first checks that the class can be loaded. If it cannot, a loading fragment
 * is added or reused instead, and its arguments carry the real class name and container id. Only a
 * real fragment, found or new, can then be hidden so it stays loaded off-screen.
 */
package com.bellaza.app.cityparty.main.fragmentutil;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.bellaza.infashion.lib.util.FragmentUtil;

public class CityPartyFragmentUtil {
    public static void preLoadFragment(Context context,FragmentManager fm, String fragmentName,int containerId, boolean hide) {
        Fragment target;
        try {
            // The result is unused: this only probes loadability, and a ClassNotFoundException
            // diverts to the loading-fragment branch below.
            Class.forName(fragmentName);
            target = fm.findFragmentByTag(fragmentName);
            if (target == null) {
                target = Fragment.instantiate(context,fragmentName);
                FragmentUtil.addFragment(fm, target, containerId, false);
            } else {
                FragmentUtil.showFragment(fm, target);
            }

            // The hide flag only applies to the real fragment; the loading fragment in the catch
            // branch is never hidden here.
            if (target != null && hide){
                FragmentUtil.hideFragment(fm, target);
            }
        } catch (ClassNotFoundException e) {
            // class not available yet: show a loading fragment that knows the real class name
            target = fm.findFragmentByTag("com.bellaza.infashion.LoadingFragment");
            if (target == null) {
                Bundle bundle = new Bundle();
                bundle.putString("realClassName", fragmentName);
                bundle.putInt("containLayout", containerId);
                target = Fragment.instantiate(context,"com.bellaza.infashion.LoadingFragment");
                target.setArguments(bundle);
                FragmentUtil.addFragment(fm, target, containerId, false);
            } else {
                // The existing Bundle is updated in place, so a reused loading fragment points at
                // the newest class name and container.
                target.getArguments().putString("realClassName", fragmentName);
                target.getArguments().putInt("containLayout", containerId);
                FragmentUtil.showFragment(fm, target);
            }
        }
    }
}
