package com.appodeal.ads.config;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Implemented by AdConfig and its Builder. It declares no getters of its own.
 */
public interface AdConfigOrBuilder extends MessageLiteOrBuilder {
}
