package app.bff

/** A content object with an id (articles). */
interface Identifiable {
    val id: String
}

/** The outcome of loading one item: the Kotlin Result, as callers build it with `Result.success`. */
typealias Result<T> = kotlin.Result<T>
