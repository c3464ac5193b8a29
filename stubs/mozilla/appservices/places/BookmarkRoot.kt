// Stand-in for Mozilla application-services' places bookmark roots (not served).
package mozilla.appservices.places

enum class BookmarkRoot(val id: String) {
    Root("root________")
}
