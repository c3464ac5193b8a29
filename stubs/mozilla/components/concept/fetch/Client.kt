// Stand-in for Mozilla Android Components' concept-fetch (not served): the HTTP client type.
package mozilla.components.concept.fetch

interface Client
