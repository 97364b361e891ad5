// Replaces RxHttp's Method
package rxhttp.wrapper.param;

public enum Method { GET, POST, PUT, DELETE, PATCH, HEAD }
