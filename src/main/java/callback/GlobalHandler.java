package callback;

import com.galmedor.core.http.RequestLiveData;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

/**
 * What the app installs into RequestHelper: parsing, caching, the shared interceptor and the proxy switch.
 */
public interface GlobalHandler {
    void injectGlobalParams(String globalParamsKey, RequestLiveData<?> request, HttpUrl httpUrl);

    <T> T deserial(String content, Class<T> responseType);

    String serialToJsonString(Object object);

    <T> String readFromCache(String cacheKey);

    void writeToCache(String content, String cacheKey);

    boolean enableProxy();

    Interceptor getPublicInterceptor();
}
