/*
 * Stand-in for Robust's Patch (hot-fix SDK, not served on Maven Central): the description of one
 * patch file that PatchManipulate fills and PatchExecutor applies.
 */
package com.meituan.robust;

public class Patch {
    private String generalId, name, md5, url, appHash, localPath, tempPath, patchesInfoImplClassFullName;

    public String getGeneralId() { return generalId; }
    public void setGeneralId(String generalId) { this.generalId = generalId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getAppHash() { return appHash; }
    public void setAppHash(String appHash) { this.appHash = appHash; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getTempPath() { return tempPath; }
    public void setTempPath(String tempPath) { this.tempPath = tempPath; }
    public String getPatchesInfoImplClassFullName() { return patchesInfoImplClassFullName; }
    public void setPatchesInfoImplClassFullName(String name) { this.patchesInfoImplClassFullName = name; }
}
