package com.galmedor.core.http.cache;

/**
 * How a RequestLiveData mixes its cache with the network (see RequestLiveData.loadFromCache).
 */
public enum CacheMode {
    NETWORK_FAIL_CACHE,
    CACHE_NETWORK,
    CACHE_NETWORK_SLIENT
}
