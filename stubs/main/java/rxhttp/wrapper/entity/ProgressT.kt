// Replaces RxHttp's ProgressT: download progress (percent, bytes) and, at the end, the result
package rxhttp.wrapper.entity

class ProgressT<T>(val progress: Int, val currentSize: Long, val totalSize: Long, val result: T? = null)
