package template

/** A page template (Firestore `finans_templates`; the BFF serves none). */
data class Template(var id: String = "")
