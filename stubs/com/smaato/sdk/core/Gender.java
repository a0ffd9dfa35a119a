/* Stand-in for the Smaato SDK (com.smaato.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.smaato.sdk.core;

public enum Gender {
    MALE,
    FEMALE,
    OTHER
}
