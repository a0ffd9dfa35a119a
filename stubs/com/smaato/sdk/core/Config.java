/* Stand-in for the Smaato SDK (com.smaato.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.smaato.sdk.core;

import com.smaato.sdk.core.log.LogLevel;

/**
 * Settings given at init: the log level.
 */
public class Config {
    final LogLevel logLevel;

    private Config(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public static ConfigBuilder builder() {
        return new ConfigBuilder();
    }

    public static class ConfigBuilder {
        private LogLevel logLevel;

        public ConfigBuilder setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Config build() {
            return new Config(logLevel);
        }
    }
}
