/*
 * Stand-in for Robust's RobustApkHashUtils (hot-fix SDK, not served on Maven Central). The build
 * plugin writes the hash of the host build into the asset "robust.apkhash"; this reads it, and
 * gives "" when the asset is absent (then hot fix stays off).
 */
package com.meituan.robust;

import android.content.Context;

import java.io.InputStream;
import java.util.Scanner;

public class RobustApkHashUtils {
    public static String readRobustApkHash(Context context) {
        try (InputStream in = context.getAssets().open("robust.apkhash");
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next().trim() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
