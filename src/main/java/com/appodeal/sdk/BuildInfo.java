/*
 * Exposes one fixed build timestamp, in epoch milliseconds, as a Date.
 */
package com.appodeal.sdk;

import java.util.Date;

public final class BuildInfo {

    public static final Date buildDate = new Date(1572871189104L);
}
