package com.appodeal.ads.config;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Implemented by NetworkInfo and its Builder. It declares no getters of its own.
 */
public interface NetworkInfoOrBuilder extends MessageLiteOrBuilder {
}
