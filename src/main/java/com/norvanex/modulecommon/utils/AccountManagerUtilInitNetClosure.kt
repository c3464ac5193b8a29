/*
 * Returns a new HttpURLConnectionClient, built with its default constructor, each time it is
 * invoked.
 */
package com.norvanex.modulecommon.utils

import mozilla.components.lib.fetch.httpurlconnection.HttpURLConnectionClient

internal object AccountManagerUtilInitNetClosure : () -> HttpURLConnectionClient {
    override fun invoke(): HttpURLConnectionClient = HttpURLConnectionClient()
}
