// Replaces RxHttp's NoBodyParam: parameters go into the query
package rxhttp.wrapper.param;

import okhttp3.RequestBody;

public class NoBodyParam extends Param<NoBodyParam> {
    public NoBodyParam(String url, Method method) { super(url, method); }

    @Override
    public NoBodyParam add(String key, Object value) { return addQuery(key, value); }

    @Override
    public RequestBody getRequestBody() { return null; }
}
