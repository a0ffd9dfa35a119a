/*
 * Supplies NetworkLoader with the adapter parameter objects for video interstitials. Each call to
 * createNetworkDatas builds a new HashSet with a new builder, provider or factory for each network
 * adapter. A HashSet keeps no insertion order, so the order of the add calls does not decide any
 * order in the result. The set differs from the one RewardedVideoNetworks builds: some adapters
 * appear in only one of the two.
 */
package com.appodeal.ads;

import com.appodeal.ads.networks.DebugNetwork;
import com.appodeal.ads.networks.MeldeZoNetwork;
import com.appodeal.ads.networks.FacebookNetwork;
import com.appodeal.ads.networks.FlurryNetwork;
import com.appodeal.ads.networks.InMobiNetwork;
import com.appodeal.ads.networks.MintegralNetwork;
import com.appodeal.ads.networks.MoPubNetwork;
import com.appodeal.ads.networks.MraidVideoNetwork;
import com.appodeal.ads.networks.MyTargetNetwork;
import com.appodeal.ads.networks.OguryNetwork;
import com.appodeal.ads.networks.PubnativeNetwork;
import com.appodeal.ads.networks.SmaatoNetwork;
import com.appodeal.ads.networks.StartAppNetwork;
import com.appodeal.ads.networks.VastNetwork;
import com.appodeal.ads.networks.VpaidNetwork;
import com.appodeal.ads.networks.AdColonyNetwork;
import com.appodeal.ads.networks.ChartboostNetwork;
import com.appodeal.ads.networks.TapjoyNetwork;
import com.appodeal.ads.networks.UnityAdsNetwork;
import com.appodeal.ads.networks.VungleNetwork;
import com.appodeal.ads.networks.YandexNetwork;

import java.util.HashSet;
import java.util.Set;

/**
 * The networks that offer video interstitials.
 */
class VideoNetworks extends NetworkLoader {
    /**
     * Called by NetworkLoader. Each call returns a new set of new objects, so no two calls share
     * instances.
     */
    @Override
    Set<AdapterParams> createNetworkDatas() {
        // No iteration order is promised, so callers must not depend on the order of the adds
        // below.
        Set<AdapterParams> networkDatas = new HashSet<>();
        // Each entry stands for one network adapter able to serve video interstitials. A network
        // added only in RewardedVideoNetworks is not offered here.
        networkDatas.add(new DebugNetwork.DebugNetworkBuilder());
        networkDatas.add(new MeldeZoNetwork.MeldeZoNetworkBuilder());
        networkDatas.add(new FacebookNetwork.FacebookNetworkBuilder());
        networkDatas.add(new FlurryNetwork.FlurryNetworkBuilder());
        networkDatas.add(new InMobiNetwork.InMobiNetworkBuilder());
        networkDatas.add(new MintegralNetwork.MintegralBuilder());
        networkDatas.add(new MoPubNetwork.MoPubBuilder());
        networkDatas.add(new MraidVideoNetwork.MraidVideoNetworkBuilder());
        networkDatas.add(new MyTargetNetwork.MyTargetNetworkBuilder());
        networkDatas.add(new OguryNetwork.OguryNetworkBuilder());
        networkDatas.add(new PubnativeNetwork.PubnativeNetworkBuilder());
        networkDatas.add(new SmaatoNetwork.SmaatoFactory());
        networkDatas.add(new StartAppNetwork.StartAppFactory());
        networkDatas.add(new VastNetwork.VastProvider());
        networkDatas.add(new VpaidNetwork.VpaidNetworkBuilder());
        networkDatas.add(new AdColonyNetwork.AdColonyNetworkBuilder());
        networkDatas.add(new ChartboostNetwork.ChartboostNetworkBuilder());
        networkDatas.add(new TapjoyNetwork.TapjoyNetworkBuilder());
        networkDatas.add(new UnityAdsNetwork.UnityAdsProvider());
        networkDatas.add(new VungleNetwork.VungleProvider());
        networkDatas.add(new YandexNetwork.YandexProvider());
        // The caller receives the set itself, not a copy.
        return networkDatas;
    }
}
