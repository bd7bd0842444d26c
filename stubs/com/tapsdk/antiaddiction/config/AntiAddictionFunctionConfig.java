// Stand-in for the TapTap anti-addiction SDK, which no registry here serves: the settings given to
// AntiAddictionUIKit.init.
package com.tapsdk.antiaddiction.config;

public class AntiAddictionFunctionConfig {
    public boolean paymentLimit;
    public boolean onLineTimeLimit;
    public boolean switchAccount;

    public static class Builder {
        private final AntiAddictionFunctionConfig config = new AntiAddictionFunctionConfig();

        public Builder enablePaymentLimit(boolean enable) {
            config.paymentLimit = enable;
            return this;
        }

        public Builder enableOnLineTimeLimit(boolean enable) {
            config.onLineTimeLimit = enable;
            return this;
        }

        public Builder showSwitchAccount(boolean show) {
            config.switchAccount = show;
            return this;
        }

        public AntiAddictionFunctionConfig build() {
            return config;
        }
    }
}
