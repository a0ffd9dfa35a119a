package com.appodeal.ads;

/**
 * Builds the AdNetwork named by an "init" entry's "status".
 */
public interface AdNetworkFactory {
    /**
     * Classes that must be present for the factory to be used.
     */
    String[] getRequiredClasses();

    /**
     * The "status" value of the entries this factory serves.
     */
    String getName();

    AdNetwork create();
}
