// Replaces RxHttp's JsonArrayParam: parameters form a JSON array body
package rxhttp.wrapper.param;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import okhttp3.RequestBody;

public class JsonArrayParam extends Param<JsonArrayParam> {
    private List<Object> bodyParam;

    public JsonArrayParam(String url, Method method) { super(url, method); }

    public JsonArrayParam add(Object item) {
        if (bodyParam == null) bodyParam = new ArrayList<>();
        bodyParam.add(item);
        return this;
    }

    @Override
    public JsonArrayParam add(String key, Object value) { return add(Collections.singletonMap(key, value)); }

    public List<Object> getBodyParam() { return bodyParam; }

    @Override
    Object bodyForCacheKey() { return bodyParam; }

    @Override
    public RequestBody getRequestBody() {
        return RequestBody.create(GSON.toJson(bodyParam == null ? new ArrayList<>() : bodyParam), JsonParam.JSON);
    }
}
