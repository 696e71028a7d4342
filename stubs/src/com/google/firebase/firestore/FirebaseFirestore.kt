// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served). The "server" is a
// local folder named by the system property `firestore.dir`: each collection is a sub-folder and each
// document a `<id>.json` file in it. What a read returns is kept in a process-wide cache, which
// Source.CACHE reads (and Source.DEFAULT falls back to when the folder cannot be read);
// clearPersistence empties it. Snapshots map to objects with Gson. Task listeners run as Firebase runs
// them (on the main thread). See stubs/README.md.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

enum class Source { DEFAULT, SERVER, CACHE }

class FirebaseFirestoreException(message: String, val code: Code) : Exception(message) {
    enum class Code { UNAVAILABLE, NOT_FOUND }
}

class FirebaseFirestoreSettings private constructor(val isPersistenceEnabled: Boolean) {
    class Builder {
        var isPersistenceEnabled: Boolean = true
        fun build() = FirebaseFirestoreSettings(isPersistenceEnabled)
    }
}

class FirebaseFirestore private constructor() {
    var firestoreSettings: FirebaseFirestoreSettings = FirebaseFirestoreSettings.Builder().build()

    internal val executor = Executors.newSingleThreadExecutor()

    /** Collection path to its documents (id to JSON) as last read from the server. */
    internal val cache = ConcurrentHashMap<String, Map<String, String>>()

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    /** Removes what was kept for Source.CACHE. */
    fun clearPersistence(): Task<Void> = Tasks.call(executor) { cache.clear(); null }

    /** Reads the collection folder, keeping what it read; throws UNAVAILABLE when there is none. */
    internal fun readServer(path: String): Map<String, String> {
        val dir = System.getProperty(DIR_PROPERTY)?.let { File(it, path) }
        if (dir == null || !dir.isDirectory) {
            throw FirebaseFirestoreException("Failed to get documents from server: $path", FirebaseFirestoreException.Code.UNAVAILABLE)
        }
        val documents = dir.listFiles { f -> f.name.endsWith(".json") }.orEmpty().sortedBy { it.name }
            .associate { it.name.removeSuffix(".json") to it.readText() }
        cache[path] = documents
        return documents
    }

    internal fun read(path: String, source: Source): Pair<Map<String, String>, Boolean> = when (source) {
        Source.SERVER -> readServer(path) to false
        // A collection never read gives no documents, so a document read finds none; Firestore
        // fails a cache read of an uncached document with UNAVAILABLE.
        Source.CACHE -> (cache[path] ?: emptyMap()) to true
        Source.DEFAULT -> try {
            readServer(path) to false
        } catch (e: FirebaseFirestoreException) {
            (cache[path] ?: throw e) to true
        }
    }

    companion object {
        const val DIR_PROPERTY = "firestore.dir"
        private val instance = FirebaseFirestore()
        internal val gson = Gson()

        @JvmStatic fun getInstance(): FirebaseFirestore = instance
    }
}

class CollectionReference internal constructor(private val firestore: FirebaseFirestore, val path: String) {
    fun document(documentPath: String) = DocumentReference(firestore, path, documentPath)

    fun get(): Task<QuerySnapshot> = get(Source.DEFAULT)

    fun get(source: Source): Task<QuerySnapshot> = Tasks.call(firestore.executor) {
        val (documents, fromCache) = firestore.read(path, source)
        QuerySnapshot(documents.map { (id, json) -> QueryDocumentSnapshot(id, json, SnapshotMetadata(fromCache)) }, SnapshotMetadata(fromCache))
    }
}

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, private val collectionPath: String, val id: String) {
    fun get(): Task<DocumentSnapshot> = get(Source.DEFAULT)

    fun get(source: Source): Task<DocumentSnapshot> = Tasks.call(firestore.executor) {
        val (documents, fromCache) = firestore.read(collectionPath, source)
        DocumentSnapshot(id, documents[id], SnapshotMetadata(fromCache))
    }
}

class SnapshotMetadata(val isFromCache: Boolean)

open class DocumentSnapshot internal constructor(val id: String, private val json: String?, val metadata: SnapshotMetadata) {
    fun exists(): Boolean = json != null

    /**
     * Gson ignores PropertyName and Exclude and maps fields by their own names; Firestore's mapper
     * applies both annotations.
     */
    open fun <T> toObject(valueType: Class<T>): T? = json?.let { FirebaseFirestore.gson.fromJson(it, valueType) }
}

class QueryDocumentSnapshot internal constructor(id: String, json: String, metadata: SnapshotMetadata) : DocumentSnapshot(id, json, metadata) {
    override fun <T> toObject(valueType: Class<T>): T = super.toObject(valueType)!!
}

class QuerySnapshot internal constructor(val documents: List<QueryDocumentSnapshot>, val metadata: SnapshotMetadata) : Iterable<QueryDocumentSnapshot> {
    fun size(): Int = documents.size
    override fun iterator(): Iterator<QueryDocumentSnapshot> = documents.iterator()
}
