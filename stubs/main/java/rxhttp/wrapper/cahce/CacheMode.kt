// Replaces RxHttp's CacheMode
package rxhttp.wrapper.cahce

enum class CacheMode { ONLY_NETWORK, REQUEST_NETWORK_FAILED_READ_CACHE }
