// Replaces RxHttp's Param: url, method, query, headers and cache settings of one request
package rxhttp.wrapper.param;

import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.entity.KeyValuePair;

@SuppressWarnings("unchecked")
public abstract class Param<P extends Param<P>> {
    static final Gson GSON = new Gson();
    private final String url;
    private final Method method;
    private final Headers.Builder headers = new Headers.Builder();
    private List<KeyValuePair> queryParam;
    private CacheMode cacheMode;
    private String cacheKey;
    private long cacheValidTime = -1;
    private boolean decoderEnabled = true;

    public Param(String url, Method method) { this.url = url; this.method = method; }

    public String getSimpleUrl() { return url; }

    public Method getMethod() { return method; }

    public List<KeyValuePair> getQueryParam() { return queryParam; }

    public P addQuery(String key, Object value) {
        if (queryParam == null) queryParam = new ArrayList<>();
        queryParam.add(new KeyValuePair(key, value));
        return (P) this;
    }

    /** Adds a parameter where this kind of request carries them (query or body). */
    public abstract P add(String key, Object value);

    public abstract RequestBody getRequestBody();

    public HttpUrl getHttpUrl() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (queryParam != null)
            for (KeyValuePair pair : queryParam) builder.addQueryParameter(pair.getKey(), String.valueOf(pair.getValue()));
        return builder.build();
    }

    public String getUrl() { return getHttpUrl().toString(); }

    public P addHeader(String key, String value) { headers.add(key, value); return (P) this; }

    public Headers getHeaders() { return headers.build(); }

    public P setCacheMode(CacheMode mode) { cacheMode = mode; return (P) this; }

    public CacheMode getCacheMode() { return cacheMode; }

    public P setCacheKey(String key) { cacheKey = key; return (P) this; }

    /** The plain (not encrypted) url, query and body, unless a key was set. */
    public String getCacheKey() {
        if (cacheKey != null) return cacheKey;
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (queryParam != null)
            for (KeyValuePair pair : queryParam) builder.addQueryParameter(pair.getKey(), String.valueOf(pair.getValue()));
        Object body = bodyForCacheKey();
        return body == null ? builder.toString() : builder + "?" + GSON.toJson(body);
    }

    Object bodyForCacheKey() { return null; }

    public P setCacheValidTime(long millis) { cacheValidTime = millis; return (P) this; }

    public long getCacheValidTime() { return cacheValidTime; }

    public P setDecoderEnabled(boolean enabled) { decoderEnabled = enabled; return (P) this; }

    public boolean isDecoderEnabled() { return decoderEnabled; }

    /** The request; it carries this param as its tag, so the response parser sees its settings. */
    public Request buildRequest() {
        return new Request.Builder().url(getHttpUrl()).method(method.name(), getRequestBody())
            .headers(getHeaders()).tag(Param.class, this).build();
    }
}
