// Replaces RxHttp's JsonParam: parameters form a JSON object body
package rxhttp.wrapper.param;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.util.LinkedHashMap;
import java.util.Map;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class JsonParam extends Param<JsonParam> {
    static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private Map<String, Object> bodyParam;

    public JsonParam(String url, Method method) { super(url, method); }

    @Override
    public JsonParam add(String key, Object value) {
        if (bodyParam == null) bodyParam = new LinkedHashMap<>();
        bodyParam.put(key, value);
        return this;
    }

    public JsonParam addAll(Map<String, ?> map) {
        for (Map.Entry<String, ?> e : map.entrySet()) add(e.getKey(), e.getValue());
        return this;
    }

    /** Adds each member of a JSON object, keeping its JSON value as it is. */
    public JsonParam addAll(String jsonObject) {
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(jsonObject).getAsJsonObject().entrySet())
            add(e.getKey(), e.getValue());
        return this;
    }

    public Map<String, Object> getBodyParam() { return bodyParam; }

    @Override
    Object bodyForCacheKey() { return bodyParam; }

    @Override
    public RequestBody getRequestBody() {
        return RequestBody.create(GSON.toJson(bodyParam == null ? new LinkedHashMap<>() : bodyParam), JSON);
    }
}
