package common

import okhttp3.Response

/**
 * One answer of a RequestLiveData: the parsed bean (read as data, body or response), whether it is
 * fresh, and the error of a failed request.
 */
class ApiResult<T>(
    val httpResponse: Response?,
    @JvmField val data: T?,
    @JvmField val fresh: Boolean,
    val error: Throwable?
) {
    constructor(data: T?, fresh: Boolean) : this(null, data, fresh, null)

    val body: T? get() = data
    val response: T? get() = data
}
