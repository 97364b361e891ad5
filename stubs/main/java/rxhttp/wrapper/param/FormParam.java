// Replaces RxHttp's FormParam: parameters form a url-encoded form body
package rxhttp.wrapper.param;

import java.util.ArrayList;
import java.util.List;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import rxhttp.wrapper.entity.KeyValuePair;

public class FormParam extends Param<FormParam> {
    private List<KeyValuePair> bodyParam;

    public FormParam(String url, Method method) { super(url, method); }

    @Override
    public FormParam add(String key, Object value) {
        if (bodyParam == null) bodyParam = new ArrayList<>();
        bodyParam.add(new KeyValuePair(key, value));
        return this;
    }

    public List<KeyValuePair> getBodyParam() { return bodyParam; }

    @Override
    Object bodyForCacheKey() { return bodyParam; }

    @Override
    public RequestBody getRequestBody() {
        // Always url-encoded; RxHttp's FormParam sends a multipart body once files or parts are
        // added.
        FormBody.Builder builder = new FormBody.Builder();
        if (bodyParam != null) for (KeyValuePair p : bodyParam) builder.add(p.getKey(), String.valueOf(p.getValue()));
        return builder.build();
    }
}
