package proxy

import android.content.Context

/**
 * Stand-in for the outside proxy server that App creates once per instance; nothing calls more of it.
 */
class ProxyServer(val context: Context)
