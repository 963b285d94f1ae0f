// Stand-in for the maker's upgrade SDK: NubiaUpdateConfiguration. The stand-in posts no notification and installs
// through the platform installer, so the builder's values are accepted and not kept.
package cn.dradaria.upgrade.api;

public class NubiaUpdateConfiguration {

    public static class Builder {
        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setIcon(int icon) {
            return this;
        }

        public Builder setNotificationTitle(String title) {
            return this;
        }

        public Builder setShowNotification(boolean show) {
            return this;
        }

        public Builder setSilentDownload(boolean silent) {
            return this;
        }

        public Builder setSilentInstall(boolean silent) {
            return this;
        }

        public NubiaUpdateConfiguration build() {
            return new NubiaUpdateConfiguration();
        }
    }
}
