// Stand-in for Mozilla Android Components' support-rusthttp (not served): the native account and
// sync code would send its requests through the client given here; nothing is sent.
package mozilla.components.support.rusthttp

import mozilla.components.concept.fetch.Client

object RustHttpConfig {
    fun setClient(c: Lazy<Client>) {
    }
}
