/*
 * Builds the native ad format's collection of network adapter builders. Each call to
 * createNetworkDatas makes a new HashSet, adds one builder for each supported network, including a
 * debug network, and returns it. NetworkLoader is the base class this overrides, so the returned
 * set is what it receives as the native networks.
 */
package com.appodeal.ads;

import com.appodeal.ads.networks.AdMobNetwork;
import com.appodeal.ads.networks.AppodealNetwork;
import com.appodeal.ads.networks.MeldeZoNetwork;
import com.appodeal.ads.networks.DebugNetwork;
import com.appodeal.ads.networks.FacebookNetwork;
import com.appodeal.ads.networks.FlurryNetwork;
import com.appodeal.ads.networks.InMobiNetwork;
import com.appodeal.ads.networks.InnerActiveNetwork;
import com.appodeal.ads.networks.MediationNetwork;
import com.appodeal.ads.networks.MintegralNetwork;
import com.appodeal.ads.networks.MoPubNetwork;
import com.appodeal.ads.networks.MyTargetNetwork;
import com.appodeal.ads.networks.NastNetwork;
import com.appodeal.ads.networks.PubnativeNetwork;
import com.appodeal.ads.networks.StartAppNetwork;

import java.util.HashSet;
import java.util.Set;

/**
 * Only createNetworkDatas is overridden; everything else is inherited from NetworkLoader.
 */
class NativeNetworks extends NetworkLoader{
    @Override
    @SuppressWarnings("unchecked")
    Set<AdapterParams> createNetworkDatas() {
        // A HashSet keeps no insertion order, so nothing that iterates the result can rely on the
        // order of the adds below. Because the set is new on every call, one caller changing it
        // does not affect another call's result.
        Set<AdapterParams> networkDatas = new HashSet<>();
        networkDatas.add(new DebugNetwork.DebugNetworkBuilder());
        networkDatas.add(new MeldeZoNetwork.MeldeZoNetworkBuilder());
        networkDatas.add(new AdMobNetwork.AdMobProvider());
        networkDatas.add(new MediationNetwork.Builder());
        networkDatas.add(new AppodealNetwork.AppodealProvider());
        networkDatas.add(new FacebookNetwork.FacebookNetworkBuilder());
        networkDatas.add(new FlurryNetwork.FlurryNetworkBuilder());
        networkDatas.add(new InMobiNetwork.InMobiNetworkBuilder());
        networkDatas.add(new InnerActiveNetwork.InnerActiveNetworkBuilder());
        networkDatas.add(new MyTargetNetwork.MyTargetNetworkBuilder());
        networkDatas.add(new MintegralNetwork.MintegralBuilder());
        networkDatas.add(new MoPubNetwork.MoPubBuilder());
        networkDatas.add(new NastNetwork.NastNetworkBuilder());
        networkDatas.add(new PubnativeNetwork.PubnativeNetworkBuilder());
        networkDatas.add(new StartAppNetwork.StartAppFactory());
        return networkDatas;
    }

}
