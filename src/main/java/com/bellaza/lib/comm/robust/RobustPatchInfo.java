package com.bellaza.lib.comm.robust;

import java.util.List;

/**
 * Answer of appplugin/patchHotfix. The same PatchData also comes by push and is cached as JSON
 * under "patch_data", with the check flags of its first patch.
 */
public class RobustPatchInfo {
    public boolean succ;
    public PatchData data;

    public static class PatchData {
        public String general_id;   // identifies one patch release
        public String patch_hash;   // host build the patch is made for
        public List<PatchItem> patch_list;
    }

    public static class PatchItem {
        public String patch_name;
        public String patch_md5;
        public String url;
        public boolean md5Ok;
        public boolean verifyOk;
        public boolean isApplied;
    }
}
