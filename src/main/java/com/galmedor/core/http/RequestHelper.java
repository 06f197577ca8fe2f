/*
 * Static bridge between RequestLiveData and a replaceable GlobalHandler that supplies JSON
 * conversion, cache storage, global query parameters, a shared interceptor and the proxy switch.
 * Until setGlobalHandle is called, a do-nothing handler is installed, so responses deserialize to
 * null and nothing is cached. readCache and writeCache share one time-prefixed string format.
 * enqueue runs requests on a fixed pool of three threads.
 */
package com.galmedor.core.http;

import android.text.TextUtils;

import com.galmedor.core.http.cache.CacheMode;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callback.GlobalHandler;

import common.ApiResult;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import okio.Okio;

public class RequestHelper {
    /**
     * Replaced as a whole by setGlobalHandle; null turns deserialize, getInterceptor, injectParams
     * and both cache helpers into no-ops that return null.
     */
    private static GlobalHandler globalHandle;
    private static ExecutorService executor;

    static <T> T deserialize(String jsonStr, Class<T> responseType) {
        return globalHandle != null ? globalHandle.deserial(jsonStr, responseType) : null;
    }

    static Interceptor getInterceptor() {
        return globalHandle != null ? globalHandle.getPublicInterceptor() : null;
    }

    static void injectParams(String gloablKey, RequestLiveData<?> request, HttpUrl url) {
        if (globalHandle != null) {
            globalHandle.injectGlobalParams(gloablKey, request, url);
        }

    }

    // cached entries are stored as "<writeTimeMillis>#<json>"
    static <T> ApiResult<T> readCache(String cacheKey, long cacheTime, CacheMode cacheMode, Class<T> responseType) {
        try {
            if (globalHandle != null && !TextUtils.isEmpty(cacheKey)) {
                String cachedMsg = globalHandle.readFromCache(cacheKey);
                if (!TextUtils.isEmpty(cachedMsg)) {
                    // Splitting at the first '#' lets the JSON itself contain '#'; any failure,
                    // such as a non-numeric prefix, ends in the catch and yields null.
                    int idx = cachedMsg.indexOf("#");
                    if (idx < 0) {
                        return null;
                    } else {
                        long writeTime = Long.parseLong(cachedMsg.substring(0, idx));
                        String json = cachedMsg.substring(idx + 1);
                        // Example: an entry written 30000 ms ago with cacheTime 60000 is fresh,
                        // while cacheTime 0 is never fresh; a stale entry is still returned with
                        // fresh false so the caller decides.
                        boolean fresh = Math.abs(System.currentTimeMillis() - writeTime) < cacheTime;
                        return new ApiResult<>(deserialize(json, responseType), fresh);
                    }
                } else {
                    return null;
                }
            }

            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    static String toJson(Object o) {
        // Unlike the other helpers this calls the handler directly; the default handler returns
        // null.
        return globalHandle.serialToJsonString(o);
    }

    static byte[] readStreamBytes(InputStream is) throws IOException {
        // Reads the whole stream into memory; a null stream gives null.
        return is == null ? null : Okio.buffer(Okio.source(is)).readByteArray();
    }

    static void enqueue(RequestLiveData<?> r) {
        // The request's run method executes on a pool thread, possibly at the same time as other
        // requests.
        executor.submit(r);
    }

    public static GlobalHandler getGlobalHandle() {
        return globalHandle;
    }

    static void writeCache(String content, String cacheKey, long cacheTime, CacheMode cacheMode) {
        try {
            if (globalHandle != null && !TextUtils.isEmpty(cacheKey)) {
                // The time is taken at write, so freshness in readCache counts from when the
                // response was stored; failures are only printed.
                String cachedMsg = System.currentTimeMillis() + "#" + content;
                globalHandle.writeToCache(cachedMsg, cacheKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setGlobalHandle(GlobalHandler globalHandle) {
        RequestHelper.globalHandle = globalHandle;
    }

    static {
        // Default handler: no parameters, null data, no cache, no proxy and no interceptor.
        globalHandle = new GlobalHandler() {

            @Override
            public void injectGlobalParams(String gloablKey, RequestLiveData request, HttpUrl url) {

            }

            @Override
            public <T> T deserial(String jsonStr, Class<T> responseType) {
                return null;
            }

            @Override
            public String serialToJsonString(Object o) {
                return null;
            }

            @Override
            public <T> String readFromCache(String cachekey) {
                return null;
            }

            @Override
            public void writeToCache(String msg, String cacheKey) {
            }

            @Override
            public boolean enableProxy() {
                return false;
            }

            @Override
            public Interceptor getPublicInterceptor() {
                return null;
            }
        };
        // At most three requests execute at once; further submissions wait in the pool's queue.
        executor = Executors.newFixedThreadPool(3);
    }
}
