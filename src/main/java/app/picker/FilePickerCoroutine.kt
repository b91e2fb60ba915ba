/*
 * Does one of two jobs, chosen by which constructor built the instance. Kind 0 turns the Intent
 * returned by a file-picker activity into a single reply on FilePickerResult. It reads grant,
 * access and autoPersist from options, may take persistable URI permissions, and resolves each
 * selected URI through FileUtils. It then sends a list of paths, a directory string or an error
 * code. Kind 1 is a write step called with a WriteTarget receiver. It puts the store's next
 * version into the shared IntRef, writes the value and may refresh the store cache.
 */
package app.picker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.provider.DocumentsContract
import android.util.Log
import compat.ApiHelper
import datastore.FileStore
import datastore.StoredData
import datastore.WriteTarget
import kotlin.jvm.internal.Ref

/**
 * Holds the fields of both kinds; each public constructor fills only its own kind's fields and
 * nulls the rest, which the !! reads in invoke depend on.
 */
class FilePickerCoroutine private constructor(
    private val kind: Int,
    private val intent: Intent?,
    private val result: FilePickerResult?,
    private val options: Map<*, *>?,
    private val activity: Activity?,
    private val flags: Int,
    private val allowMultiple: Boolean,
    private val pickType: String?,
    private val newVersion: Ref.IntRef?,
    private val store: FileStore<Any?>?,
    private val newData: Any?,
    private val updateCache: Boolean,
) {

    /**
     * Kind 0: intent may be null when the picker returned nothing, and a null options map turns
     * off data loading and persistence settings from the caller.
     */
    constructor(
        intent: Intent?,
        result: FilePickerResult,
        options: HashMap<*, *>?,
        activity: Activity,
        flags: Int,
        allowMultiple: Boolean,
        pickType: String,
    ) : this(
        kind = 0,
        intent = intent,
        result = result,
        options = options,
        activity = activity,
        flags = flags,
        allowMultiple = allowMultiple,
        pickType = pickType,
        newVersion = null,
        store = null,
        newData = null,
        updateCache = false,
    )

    // Write step of a versioned store: takes the next version, writes the value and optionally refreshes the cache.
    constructor(
        newVersion: Ref.IntRef,
        store: FileStore<Any?>,
        newData: Any?,
        updateCache: Boolean,
    ) : this(
        kind = 1,
        intent = null,
        result = null,
        options = null,
        activity = null,
        flags = 0,
        allowMultiple = false,
        pickType = null,
        newVersion = newVersion,
        store = store,
        newData = newData,
        updateCache = updateCache,
    )

    companion object {

        /**
         * Takes a persistable URI permission for lifetime grants when auto-persisting is enabled.
         *
         * @param keepLongTerm True for lifetime grants, false for session-only.
         * @param autoPersist Whether the URI permission should be persisted.
         * @param canWrite True for readWrite access, false for readOnly.
         */
        @JvmStatic
        fun takePersistableUri(
            keepLongTerm: Boolean,
            autoPersist: Boolean,
            canWrite: Boolean,
            activity: Activity,
            uriToPersist: Uri,
        ) {
            // Nothing is persisted unless both flags hold; for example, any grant other than
            // "lifetime" makes keepLongTerm false.
            if (!keepLongTerm || !autoPersist) return
            val flags = if (canWrite) {
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            } else {
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
            try {
                activity.contentResolver.takePersistableUriPermission(uriToPersist, flags)
            } catch (e: SecurityException) {
                Log.e("FilePickerUtils", "Failed to take persistable URI permission for $uriToPersist", e)
            }
        }
    }

    suspend operator fun invoke(receiver: Any?) {
        // Any kind other than 0 takes the store write path.
        if (kind != 0) {
            @Suppress("UNCHECKED_CAST")
            val writeTarget = receiver as WriteTarget<Any?>
            val store = store!!
            val newVersion = newVersion!!
            // The new version is stored in the shared IntRef before the write, so the caller can
            // read it afterward, and the cache entry reuses the same number.
            newVersion.element = store.versionCounter.incrementVersion()
            writeTarget.write(newData)
            if (updateCache) {
                // The cache entry pairs the value with its hashCode, or 0 for null; for example,
                // writing null at version 5 caches (null, 0, 5).
                store.cache.update(StoredData(newData, newData?.hashCode() ?: 0, newVersion.element))
            }
        } else {
            val activity = activity!!
            val result = result!!
            val intent = intent

            // No intent means the picker delivered no result, so the reply is an error and nothing
            // else runs.
            if (intent == null) {
                result.error("unknown_activity", "Unknown activity error, please fill an issue.")
                return
            }
            val grant = options?.get("grant") as? String
            val access = options?.get("access") as? String
            // autoPersist defaults to true when it is missing or not a Boolean, while a missing
            // grant or access gives session-only, read-only handling.
            val persist = (options?.get("autoPersist") as? Boolean) ?: true
            val keepLongTerm = grant == "lifetime"
            val canWrite = access == "readWrite"
            // Any non-null options map, even an empty one, turns on withData.
            val withData = options != null
            val filePaths = ArrayList<String>()
            try {
                // A multiple selection arrives as clipData; each item is persisted and resolved,
                // and the list is sent even if no path was added.
                if (intent.clipData != null) {
                    for (i in 0 until intent.clipData!!.itemCount) {
                        val uri = intent.clipData!!.getItemAt(i).uri
                        takePersistableUri(keepLongTerm, persist, canWrite, activity, uri)
                        val selectedPath = FileUtils.processUri(activity, uri, flags)
                        FileUtils.addFile(activity, selectedPath, allowMultiple, filePaths, withData, canWrite)
                    }
                    result.success(filePaths)
                } else if (intent.data != null) {
                    val uri = intent.data!!
                    val selectedPath = FileUtils.processUri(activity, uri, flags)
                    // For a directory pick with options, the raw tree URI string is returned;
                    // without options, the tree URI is turned into a document URI and then into a
                    // filesystem path.
                    if (pickType == "dir") {
                        takePersistableUri(keepLongTerm, persist, canWrite, activity, intent.data!!)
                        if (options != null) {
                            result.success(intent.data!!.toString())
                        } else {
                            val path = FileUtils.getDirectoryPath(activity, DocumentsContract.buildDocumentUriUsingTree(selectedPath, DocumentsContract.getTreeDocumentId(selectedPath)))
                            if (path != null) {
                                result.success(path)
                            } else {
                                result.error("unknown_path", "Failed to retrieve directory path.")
                            }
                        }
                    } else {
                        takePersistableUri(keepLongTerm, persist, canWrite, activity, intent.data!!)
                        FileUtils.addFile(activity, selectedPath, allowMultiple, filePaths, withData, canWrite)
                        // An empty list after addFile means the single file could not be resolved,
                        // which is reported as unknown_path.
                        if (filePaths.isNotEmpty()) {
                            result.success(filePaths)
                        } else {
                            result.error("unknown_path", "Failed to retrieve path.")
                        }
                    }
                } else if (intent.extras != null && intent.extras!!.containsKey("selectedItems")) {
                    val extras = intent.extras!!
                    // From Android 13 (TIRAMISU) the typed accessor in ApiHelper reads the
                    // selectedItems list; older versions fall back to the untyped getter.
                    val uris: ArrayList<*>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ApiHelper.getSelectedItems(extras)
                    } else {
                        extras.getParcelableArrayList<Parcelable>("selectedItems")
                    }
                    // Entries that are not Uri are skipped, and a null list leads to an empty
                    // result.
                    uris?.filterIsInstance<Uri>()?.forEach { uri ->
                        takePersistableUri(keepLongTerm, persist, canWrite, activity, uri)
                        FileUtils.addFile(activity, uri, allowMultiple, filePaths, withData, canWrite)
                    }
                    result.success(filePaths)
                } else {
                    result.error("unknown_activity", "Unknown activity error, please fill an issue.")
                }
            } catch (e: OutOfMemoryError) {
                Log.e("FilePickerUtils", "Out of memory while processing selected files.", e)
                result.error(
                    "out_of_memory",
                    "Selected files are too large to load into memory. Disable withData or use withReadStream.",
                )
            } catch (e: Exception) {
                // Any other exception is reported with its message, or "Unknown error" when it has
                // none.
                result.error("file_picker_error", e.message ?: "Unknown error")
            }
        }
    }
}
