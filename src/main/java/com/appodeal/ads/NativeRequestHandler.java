package com.appodeal.ads;

/**
 * Type of Native.requestHandler. Nothing sets or reads that field yet, so it has no members.
 */
interface NativeRequestHandler {
}
