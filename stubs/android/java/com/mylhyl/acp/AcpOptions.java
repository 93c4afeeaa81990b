// Stand-in for com.mylhyl.acp.AcpOptions (Acp runtime-permission library, not on Maven Central):
// the permissions to ask for and the texts of the rationale and "denied" dialogs.
package com.mylhyl.acp;

public class AcpOptions {
    String[] permissions = new String[0];
    String rationalMessage, rationalBtn, deniedMessage, deniedCloseBtn, deniedSettingBtn;

    public static class Builder {
        private final AcpOptions o = new AcpOptions();

        public Builder setPermissions(String... permissions) { o.permissions = permissions; return this; }

        public Builder setRationalMessage(String s) { o.rationalMessage = s; return this; }

        public Builder setRationalBtn(String s) { o.rationalBtn = s; return this; }

        public Builder setDeniedMessage(String s) { o.deniedMessage = s; return this; }

        public Builder setDeniedCloseBtn(String s) { o.deniedCloseBtn = s; return this; }

        public Builder setDeniedSettingBtn(String s) { o.deniedSettingBtn = s; return this; }

        public AcpOptions build() { return o; }
    }
}
