// Stand-in for Mozilla Android Components' lib-fetch-httpurlconnection (not served): nothing is
// fetched through it here.
package mozilla.components.lib.fetch.httpurlconnection

import mozilla.components.concept.fetch.Client

class HttpURLConnectionClient : Client
