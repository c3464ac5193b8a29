// Stand-in for Mozilla application-services' Firefox account client config (not served): the
// server and the app's client id and redirect, which FxaAccountManager takes.
package mozilla.appservices.fxaclient

class Config(val server: Server, val clientId: String, val redirectUri: String) {
    enum class Server { RELEASE }
}
