/*
 * A LiveData that describes one HTTP call through chained setters, runs it on RequestHelper's
 * thread pool and publishes an ApiResult. run first consults the cache through loadFromCache
 * according to CacheMode, and only when that does not settle the result builds an OkHttp request
 * in executeRequest; success goes through handleResponse, errors and non-2xx codes through
 * deliverFallback. Every outcome passes through dispatch, which posts to the main thread in live
 * mode and stores into pendingValue for the sync getters. cachedResult carries the cache step's
 * entry into the network and fallback steps.
 */
package com.galmedor.core.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.galmedor.core.http.cache.CacheMode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import callback.RequestHook;

import common.ApiResult;
import common.HttpsUtils;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

import okio.BufferedSink;

public class RequestLiveData<T> extends LiveData<ApiResult<T>> implements Runnable {
    public static String globalParamKey = "no_global_pram_key";
    /**
     * True for asynchronous delivery; the sync getters set it false and onActive sets it back to
     * true.
     */
    boolean liveMode;
    /**
     * When set, every activation re-runs the request instead of only the first.
     */
    boolean followLifecycle;
    /**
     * Set after the first enqueue so later activations do not repeat the request unless
     * followLifecycle is set.
     */
    boolean registered;
    /**
     * Cleared while run is in progress; a run call arriving meanwhile returns without doing
     * anything.
     */
    boolean idle;
    private HttpUrl.Builder urlBuilder;
    private Charset charset;
    /**
     * Entry read by loadFromCache and reused by the pre-request hook, the silent-mode checks and
     * the failure fallback.
     */
    private ApiResult<T> cachedResult;
    private String cacheKey = null;
    private List<Observer<ApiResult<T>>> observers;
    private CacheMode cacheMode;
    private long cacheTime;
    private byte[] bodyBytes;
    private String contentType;
    private RequestHook<T> hook;
    private String globalKey;
    private HashMap<String, String> formParams;
    private HashMap<String, File> fileParams;
    private HashMap<String, String> headers;
    private Class<T> responseClass;
    public String requestMethod;
    /**
     * Created lazily on first dispatch; volatile so the double-checked creation in postToMain is
     * seen by every pool thread.
     */
    @Nullable
    private volatile Handler handler;
    private final Object lock;
    /**
     * Result storage for sync mode, because LiveData.setValue requires the main thread while sync
     * calls run on the caller's thread.
     */
    private ApiResult<T> pendingValue;

    public RequestLiveData(String url, Class<T> t) {
        urlBuilder = null;
        charset = Charset.forName("utf-8");
        contentType = "text/json";
        requestMethod = "GET";
        globalKey = "";
        idle = true;
        liveMode = true;
        followLifecycle = false;
        registered = false;
        lock = new Object();

        // url must be an absolute http or https URL: HttpUrl.parse returns null otherwise and
        // newBuilder then throws NullPointerException.
        urlBuilder = HttpUrl.parse(url).newBuilder();
        responseClass = t;
    }

    private RequestBody buildRequestBody() {
        // Any file part makes a multipart form that also carries the form fields; form fields
        // alone make a URL-encoded form; otherwise raw bytes go out with contentType. bodyBytes is
        // ignored in the first two cases, and HashMap order sends parts and fields in no fixed
        // order.
        if (fileParams != null) {
            MultipartBody.Builder multiPartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (formParams != null && !formParams.isEmpty()) {
                for (Map.Entry<String, String> entry : formParams.entrySet()) {
                    multiPartBody.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }

            if (fileParams != null && !fileParams.isEmpty()) {
                for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                    String key = entry.getKey();
                    File file = entry.getValue();
                    RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                    multiPartBody.addFormDataPart(key, file.getName(), fileBody);
                }
            }

            return multiPartBody.build();
        } else if (formParams != null) {
            FormBody.Builder fb = new FormBody.Builder();
            Iterator<Map.Entry<String, String>> iterator = formParams.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> es = iterator.next();
                fb.add(es.getKey(), es.getValue());
            }

            return fb.build();
        }

        // A null bodyBytes sends an empty body that still declares the content type.
        return new RequestBody() {
            public MediaType contentType() {
                return MediaType.parse(RequestLiveData.this.contentType);
            }

            public void writeTo(BufferedSink sink) throws IOException {
                if (bodyBytes != null) {
                    sink.write(bodyBytes);
                }

            }
        };
    }

    private RequestBody buildBody() {
        // OkHttp rejects a body for GET and HEAD, so those get null; every other method gets a
        // body even if nothing was set.
        return HttpMethod.permitsRequestBody(requestMethod) ? this.buildRequestBody() : null;
    }

    /**
     * In the silent cache-first mode, an already shown cached result suppresses the failure result.
     */
    private void deliverFallback(Response response, Throwable e) {
        // NETWORK_FAIL_CACHE shows the cached entry even when stale. A failure result carries the
        // response, null for thrown errors, and the throwable, null for non-2xx codes.
        if (cacheMode == CacheMode.NETWORK_FAIL_CACHE && this.cachedResult != null) {
            this.dispatch(this.cachedResult);
        } else {
            boolean silentMode = this.cacheMode == CacheMode.CACHE_NETWORK_SLIENT;
            if (!silentMode || this.cachedResult == null) {
                ApiResult<T> result = new ApiResult(response, null, false, e);
                this.dispatch(result);
            }

        }
    }

    private boolean handleResponse(Response response) throws IOException {
        // The raw text, not a re-serialized object, is what goes to the cache.
        String respText = response.body().string();
        T data = RequestHelper.deserialize(respText, this.responseClass);
        // The hook can veto caching by returning false from hookCache; writeCache itself skips an
        // empty cacheKey.
        if (this.hook == null || this.hook.hookCache(data)) {
            RequestHelper.writeCache(respText, cacheKey, cacheTime, cacheMode);
        }

        if (this.hook != null) {
            this.hook.hookPostReq(data);
        }

        // Returns true when silent mode already showed a cached entry; the network data then only
        // updates the cache and nothing is dispatched.
        if (cacheMode == CacheMode.CACHE_NETWORK_SLIENT && this.cachedResult != null) {
            return true;
        } else {
            ApiResult<T> result = new ApiResult<>(response, data, true, null);
            this.dispatch(result);
            return false;
        }
    }

    private void postToMain(Runnable runnable) {
        // Double-checked creation under lock keeps concurrent pool threads from building two
        // handlers.
        if (handler == null) {
            synchronized (lock) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }

        handler.post(runnable);
    }

    private boolean loadFromCache() {
        // Returns true when the cache settles the request and the network call is skipped.
        // NETWORK_FAIL_CACHE only keeps the entry for deliverFallback; CACHE_NETWORK shows it only
        // when fresh; CACHE_NETWORK_SLIENT shows it even when stale; any other mode, including
        // none, ignores it. Example: silent mode with an entry written 90 s ago and cacheTime 60 s
        // dispatches it, returns false, and the network result later updates the cache without a
        // second dispatch.
        if (this.cacheMode == CacheMode.NETWORK_FAIL_CACHE) {
            cachedResult = RequestHelper.readCache(cacheKey, cacheTime, cacheMode, responseClass);
            return false;
        } else {
            cachedResult = RequestHelper.readCache(cacheKey, cacheTime, cacheMode, responseClass);
            if (cachedResult != null) {
                if (cacheMode == CacheMode.CACHE_NETWORK) {
                    if (cachedResult.fresh) {
                        this.dispatch(cachedResult);
                        return true;
                    }
                } else if (cacheMode == CacheMode.CACHE_NETWORK_SLIENT) {
                    this.dispatch(cachedResult);
                    if (cachedResult.fresh) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    private void executeRequest() throws IOException {
        // Global parameters are injected before the URL is built again, so anything they or the
        // pre-request hook add through param appears in the request.
        RequestHelper.injectParams(globalKey, this, urlBuilder.build());
        // The hook runs only when a cache entry with non-null data exists.
        if (cachedResult != null && cachedResult.data != null && hook != null) {
            hook.hookPreRequest(this, cachedResult.data);
        }

        HttpUrl url = urlBuilder.build();
        Interceptor interceptor = RequestHelper.getInterceptor();

        // A new client is built for each call, with a 10 s connect and 20 s read timeout.
        OkHttpClient.Builder clientBuilder =
                new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(20, TimeUnit.SECONDS);
        // When the handler enables the proxy, TLS uses the socket factory and hostname verifier
        // from HttpsUtils.
        if (RequestHelper.getGlobalHandle().enableProxy()) {
            clientBuilder.sslSocketFactory(HttpsUtils.getSSLSocketFactory())
                    .hostnameVerifier(HttpsUtils.getHostnameVerifier());
        }
        if (interceptor != null) {
            clientBuilder.addInterceptor(interceptor);
        }
        OkHttpClient client = clientBuilder.build();

        Request.Builder builder = new Request.Builder().url(url).method(requestMethod, buildBody());
        if (headers != null) {
            // The map holds one value per key, so each header name is sent once.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        Request request = builder.build();
        // execute blocks the calling thread; IOExceptions propagate to run or getNetworkSync.
        Response response = client.newCall(request).execute();
        // Non-2xx codes do not throw; they go to the fallback with the response attached.
        if (!response.isSuccessful()) {
            deliverFallback(response, null);
        } else {
            handleResponse(response);
        }
    }

    private void dispatch(ApiResult<T> result) {
        // In live mode each result goes out twice: a main-thread post to the observe(Observer)
        // list, and postValue for LiveData observers. postValue keeps only the latest pending
        // value, so a stale cache hit quickly followed by the network result may reach LiveData
        // observers as one value while the list sees both.
        if (liveMode) {
            postToMain(new Runnable() {
                public void run() {
                    if (observers != null) {
                        Iterator<Observer<ApiResult<T>>> iterator = observers.iterator();

                        while (iterator.hasNext()) {
                            Observer<ApiResult<T>> observer = iterator.next();
                            observer.onChanged(result);
                        }
                    }

                }
            });
            this.postValue(result);
        } else {
            // Sync mode: the overridden setValue stores the result in pendingValue on the calling
            // thread.
            this.setValue(result);
        }
    }

    public RequestLiveData<T> bodyBytes(byte[] bs) {
        bodyBytes = bs;
        return this;
    }

    public RequestLiveData<T> bodyJson(Object o) {
        return bodyString(RequestHelper.toJson(o));
    }

    public RequestLiveData<T> bodyStream(InputStream is) throws IOException {
        return bodyBytes(RequestHelper.readStreamBytes(is));
    }

    public RequestLiveData<T> bodyString(String str) {
        // Encodes with the charset set at this moment, so charset must be called before bodyString
        // or bodyJson to affect them.
        return bodyBytes(str.getBytes(charset));
    }

    public RequestLiveData<T> cacheArgs(String cacheKey, long cacheTime, CacheMode cacheMode) {
        this.cacheKey = cacheKey;
        this.cacheTime = cacheTime;
        this.cacheMode = cacheMode;
        return this;
    }

    public RequestLiveData<T> charset(String charsetName) {
        // Unknown or malformed names make Charset.forName throw.
        charset = Charset.forName(charsetName);
        return this;
    }

    public RequestLiveData<T> contentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public RequestLiveData<T> encodeParam(String key, String value) {
        // Appends without removing earlier values; the value must already be percent-encoded.
        urlBuilder.addEncodedQueryParameter(key, value);
        return this;
    }

    public RequestLiveData<T> fileBody(String key, File file) {
        if (fileParams == null) {
            fileParams = new HashMap(5);
        }

        fileParams.put(key, file);
        return this;
    }

    public RequestLiveData<T> fllowLifecycleRequest() throws IOException {
        followLifecycle = true;
        return this;
    }

    public RequestLiveData<T> formBody(String key, String value) {
        if (formParams == null) {
            formParams = new HashMap(5);
        }

        formParams.put(key, value);
        return this;
    }

    public byte[] getBodyArr() {
        return this.bodyBytes;
    }

    public ApiResult<T> getCacheSync() throws IOException {
        // Runs the cache step on the calling thread. pendingValue changes only if that step
        // dispatches; with no entry, NETWORK_FAIL_CACHE or a stale CACHE_NETWORK entry it keeps
        // its earlier value, null at first.
        liveMode = false;
        this.loadFromCache();
        return this.getValue();
    }

    public ApiResult<T> getNetworkSync() {
        // Blocks the calling thread and skips the cache read, so the fallback and silent-mode
        // checks use whatever cachedResult an earlier call left. An IOException is only printed,
        // and pendingValue then keeps its earlier value.
        liveMode = false;

        try {
            this.executeRequest();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return this.getValue();
    }

    public RequestLiveData<T> gloablParamsKey(String key) {
        globalKey = key;
        return this;
    }

    public RequestLiveData<T> header(String key, String value) {
        if (headers == null) {
            headers = new HashMap(5);
        }

        headers.put(key, value);
        return this;
    }

    public RequestLiveData<T> hook(RequestHook<T> hook) {
        this.hook = hook;
        return this;
    }

    protected void setValue(ApiResult<T> result) {
        // Outside live mode the value is kept locally instead of in LiveData.
        if (this.liveMode) {
            super.setValue(result);
        } else {
            pendingValue = result;
        }

    }

    public RequestLiveData<T> method(String method) {
        requestMethod = method;
        return this;
    }

    public void observe(@NonNull Observer<ApiResult<T>> observer) {
        // These observers are plain callbacks outside LiveData's lifecycle handling. The first
        // call starts the request through onActive when LiveData has no observers; an observer
        // added later is not sent a result dispatched before it was added.
        if (observers == null) {
            observers = new ArrayList(2);
            if (!hasObservers()) {
                onActive();
            }
        }

        observers.add(observer);
    }

    protected void onActive() {
        super.onActive();
        // Reached when LiveData's active observer count rises from zero, and from the first
        // observe(Observer) call.
        liveMode = true;
        // Example: without followLifecycle, an observer going inactive and active again gets no
        // second request; with it, every reactivation enqueues run again.
        if (!registered || followLifecycle) {
            RequestHelper.enqueue(this);
            registered = true;
        }

    }

    public RequestLiveData<T> param(String key, String value) {
        // A null or empty key is ignored; a null value becomes an empty string and replaces all
        // earlier values for the key.
        if (TextUtils.isEmpty(key)) {
            return this;
        } else {
            urlBuilder.removeAllQueryParameters(key);
            urlBuilder.addQueryParameter(key, value == null ? "" : value);
            return this;
        }
    }

    public RequestLiveData<T> params(Map<String, String> paramMap) {
        if (paramMap != null && !paramMap.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = paramMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // Unlike param, keys are lower-cased: PageNo becomes pageno and replaces any
                // earlier pageno values.
                String key = entry.getKey().toLowerCase();
                urlBuilder.removeAllQueryParameters(key);
                urlBuilder.addQueryParameter(key, entry.getValue() == null ? "" : entry.getValue());
            }

            return this;
        } else {
            return this;
        }
    }

    public RequestLiveData<T> responseType(Class<T> t) {
        responseClass = t;
        return this;
    }

    public void run() {
        if (this.idle) {
            this.idle = false;

            try {
                if (!this.loadFromCache()) {
                    this.executeRequest();
                }
            } catch (Throwable e) {
                // Any throwable, including a parse failure in the cache step, becomes a failure
                // result with a null response.
                this.deliverFallback(null, e);
            }
            this.idle = true;

        }
    }

    @Nullable
    public ApiResult<T> getValue() {
        // Sync mode reads pendingValue because sync results never reach LiveData's own value.
        return this.liveMode ? super.getValue() : this.pendingValue;
    }

}
