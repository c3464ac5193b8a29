// Stand-in for Mozilla Android Components' concept-storage (not served): the records the synced
// stores hand back.
package mozilla.components.concept.storage

class LoginEntry(val origin: String, val username: String, val password: String)

class Login(val origin: String, val formActionOrigin: String?, val username: String, val password: String)

class VisitInfo(val url: String, val title: String?, val visitTime: Long)

class BookmarkNode(val title: String?, val url: String?, val children: List<BookmarkNode>?)
