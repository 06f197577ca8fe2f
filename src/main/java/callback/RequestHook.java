package callback;

import com.galmedor.core.http.RequestLiveData;

/**
 * Hooks of one request: whether a result may be cached, what follows a request, and what precedes it.
 */
public abstract class RequestHook<T> {
    public boolean hookCache(T data) {
        return true;
    }

    public void hookPostReq(T data) {
    }

    public void hookPreRequest(RequestLiveData<T> request, T cached) {
    }
}
