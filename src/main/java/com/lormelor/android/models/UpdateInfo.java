/*
 * Version string with its list of changes; Root wraps one under an updateInfo field.
 */
package com.lormelor.android.models;

public class UpdateInfo {
    private String version;
    private String[] changes;

    public String[] getChanges() {
        return changes;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Not static, so each Root is tied to an enclosing UpdateInfo instance.
     */
    public class Root {
        private UpdateInfo updateInfo;

        public UpdateInfo getUpdateInfo() {
            return updateInfo;
        }
    }
}
