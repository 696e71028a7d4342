// Stand-in for Google Play services' open-source licences screen (com.google.android.gms:play-services-oss-licenses,
// not served): an activity titled with setActivityTitle that lists the licences the build bundles in
// res/raw/third_party_license_metadata ("offset:length name" lines into res/raw/third_party_licenses),
// and shows a licence's text when its entry is tapped. Without those resources the list is empty.
package com.google.android.gms.oss.licenses

import android.app.AlertDialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity

class OssLicensesMenuActivity : AppCompatActivity() {

    private class Entry(val name: String, val offset: Int, val length: Int) {
        override fun toString() = name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityTitle?.let { title = it }
        val entries = readRaw("third_party_license_metadata")?.lineSequence()
            ?.mapNotNull { line ->
                val (range, name) = line.split(' ', limit = 2).takeIf { it.size == 2 } ?: return@mapNotNull null
                val (offset, length) = range.split(':').mapNotNull(String::toIntOrNull).takeIf { it.size == 2 } ?: return@mapNotNull null
                Entry(name, offset, length)
            }?.sortedBy { it.name.lowercase() }?.toList().orEmpty()
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, entries)
        list.setOnItemClickListener { _, _, position, _ ->
            val entry = entries[position]
            val text = readRaw("third_party_licenses")?.toByteArray()
                ?.let { String(it, entry.offset, entry.length) }.orEmpty()
            // Shows the text in a dialog; the library opens a separate licence screen instead.
            AlertDialog.Builder(this).setTitle(entry.name).setMessage(text).setPositiveButton(android.R.string.ok, null).show()
        }
        setContentView(list)
    }

    private fun readRaw(name: String): String? {
        val id = resources.getIdentifier(name, "raw", packageName).takeIf { it != 0 } ?: return null
        return resources.openRawResource(id).bufferedReader().use { it.readText() }
    }

    companion object {
        private var activityTitle: String? = null

        @JvmStatic fun setActivityTitle(title: String) {
            activityTitle = title
        }
    }
}
