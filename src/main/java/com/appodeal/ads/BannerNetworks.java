/*
 * Overrides NetworkLoader's createNetworkDatas to give, as AdapterParams objects, the adapters of
 * the networks that serve banners. Each call builds a new set of new objects, so two calls never
 * share an instance.
 */
package com.appodeal.ads;

import com.appodeal.ads.networks.AdMobNetwork;
import com.appodeal.ads.networks.AppNexusNetwork;
import com.appodeal.ads.networks.AmazonNetwork;
import com.appodeal.ads.networks.DebugNetwork;
import com.appodeal.ads.networks.FacebookNetwork;
import com.appodeal.ads.networks.FlurryNetwork;
import com.appodeal.ads.networks.InMobiNetwork;
import com.appodeal.ads.networks.InnerActiveNetwork;
import com.appodeal.ads.networks.MeldeZoNetwork;
import com.appodeal.ads.networks.MoPubNetwork;
import com.appodeal.ads.networks.MyTargetNetwork;
import com.appodeal.ads.networks.OpenXNetwork;
import com.appodeal.ads.networks.PubnativeNetwork;
import com.appodeal.ads.networks.SmaatoNetwork;
import com.appodeal.ads.networks.StartAppNetwork;
import com.appodeal.ads.networks.UnityAdsNetwork;
import com.appodeal.ads.networks.YandexNetwork;

import java.util.HashSet;
import java.util.Set;

/**
 * The networks that offer banners.
 */
class BannerNetworks extends NetworkLoader {
    @Override
    Set<AdapterParams> createNetworkDatas() {
        // A HashSet keeps no insertion order, so the order of the adds below says nothing about
        // the order in which the set is iterated. Whether two entries count as duplicates depends
        // on each class's own equals and hashCode.
        Set<AdapterParams> networkDatas = new HashSet<>();
        // Adding a network to the banner set takes one more add line here, and removing a line
        // drops that network.
        networkDatas.add(new DebugNetwork.DebugNetworkBuilder());
        networkDatas.add(new MeldeZoNetwork.MeldeZoNetworkBuilder());
        networkDatas.add(new AdMobNetwork.AdMobProvider());
        networkDatas.add(new AppNexusNetwork.AppNexusProvider());
        networkDatas.add(new AmazonNetwork.AmazonProvider());
        networkDatas.add(new FacebookNetwork.FacebookNetworkBuilder());
        networkDatas.add(new FlurryNetwork.FlurryNetworkBuilder());
        networkDatas.add(new InMobiNetwork.InMobiNetworkBuilder());
        networkDatas.add(new InnerActiveNetwork.InnerActiveNetworkBuilder());
        networkDatas.add(new MoPubNetwork.MoPubBuilder());
        networkDatas.add(new MyTargetNetwork.MyTargetNetworkBuilder());
        networkDatas.add(new OpenXNetwork.OpenXNetworkBuilder());
        networkDatas.add(new PubnativeNetwork.PubnativeNetworkBuilder());
        networkDatas.add(new SmaatoNetwork.SmaatoFactory());
        networkDatas.add(new StartAppNetwork.StartAppFactory());
        networkDatas.add(new UnityAdsNetwork.UnityAdsProvider());
        networkDatas.add(new YandexNetwork.YandexProvider());
        // The returned HashSet can be changed and is not kept here, so changes by the caller stay
        // with the caller.
        return networkDatas;
    }
}
