// Stand-in for Cloud Firestore (firebase-firestore): in-memory collections shared by the process.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseFirestore private constructor() {
    private val collections = HashMap<String, CollectionReference>()

    @Synchronized
    fun collection(name: String): CollectionReference = collections.getOrPut(name) { CollectionReference() }

    companion object {
        private val instance = FirebaseFirestore()
        @JvmStatic
        fun getInstance() = instance
    }
}

class CollectionReference internal constructor() {
    // Document id -> fields, in insertion order.
    internal val docs = LinkedHashMap<String, Map<String, Any?>>()

    fun document(id: String) = DocumentReference(this, id)

    // Completed Tasks deliver their listeners on the main thread.
    fun get(): Task<QuerySnapshot> =
        Tasks.forResult(QuerySnapshot(synchronized(docs) { docs.map { (id, d) -> QueryDocumentSnapshot(id, d) } }))
}

class DocumentReference internal constructor(private val collection: CollectionReference, private val id: String) {
    // Replaces the document's fields with a copy of the given map.
    fun set(data: Any): Task<Void> {
        val map = data as? Map<*, *> ?: return Tasks.forException(IllegalArgumentException("Document data must be a Map"))
        synchronized(collection.docs) { collection.docs[id] = map.mapKeys { it.key.toString() } }
        return Tasks.forResult(null)
    }
}

class QuerySnapshot internal constructor(docs: List<QueryDocumentSnapshot>) : Iterable<QueryDocumentSnapshot> by docs

class QueryDocumentSnapshot internal constructor(val id: String, val data: Map<String, Any?>) {
    fun contains(field: String) = field in data
    fun getString(field: String) = data[field] as String?
}
