// Replacement for FastBle's scan rule (com.clj.fastble, not served).
package com.clj.fastble.scan;

public class BleScanRuleConfig {
    /**
     * Defaults to zero, no time-out, unlike FastBle's ten seconds.
     */
    long scanTimeOut;

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {
        private long scanTimeOut;

        public Builder setScanTimeOut(long timeOut) {
            scanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            BleScanRuleConfig config = new BleScanRuleConfig();
            config.scanTimeOut = scanTimeOut;
            return config;
        }
    }
}
