package app.article

/** A service page: BFF `/service/{id}`, or a Firestore `service_*` template document. */
data class ServicePage(var id: String = "", var title: String? = null, var body: String? = null)
