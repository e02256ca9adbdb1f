/*
 * Reads settings that the host app puts in its manifest as <meta-data> entries.
 */
package ir.dorravo.utils.common

class ManifestReader(private val applicationInfoHelper: ApplicationInfoHelper) {
    private val metaData by lazy { applicationInfoHelper.getManifestMetaData() }

    fun readString(key: String): String? = metaData?.get(key)?.toString()

    fun readBoolean(key: String, default: Boolean): Boolean =
        metaData?.let { if (it.containsKey(key)) it.getBoolean(key, default) else default } ?: default
}
