/*
 * Describes one entry of a menu tree that Firestore fills through the named properties and that
 * Android components can pass around as a Parcelable. writeToParcel and ParcelCreator must agree
 * on a single layout: a presence flag for children, then the child count with each child written
 * recursively in the same layout, then type, title and url.
 */
package dk.jp.android.network.entities.menus

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.PropertyName

@IgnoreExtraProperties
data class SectionsItem(
    @get:PropertyName("children") @set:PropertyName("children") var children: List<SectionsItem>? = null,
    @get:PropertyName("type") @set:PropertyName("type") var type: String? = "",
    @get:PropertyName("title") @set:PropertyName("title") var title: String? = "",
    @get:PropertyName("url") @set:PropertyName("url") var url: String? = ""
) : Parcelable {

    /**
     * Gives the title in upper case, or "n/a" when the title is null.
     */
    override fun toString(): String = title?.uppercase() ?: "n/a"

    private class ParcelCreator : Parcelable.Creator<SectionsItem> {
        override fun createFromParcel(parcel: Parcel): SectionsItem {
            // A flag of 0 means no list. A flag of 1 is followed by the count, so an empty list
            // comes back as an empty list, not as null.
            val children = if (parcel.readInt() == 0) null else mutableListOf<SectionsItem>().apply {
                repeat(parcel.readInt()) {
                    add(CREATOR.createFromParcel(parcel))
                }
            }
            val type = parcel.readString()
            val title = parcel.readString()
            val url = parcel.readString()
            return SectionsItem(children, type, title, url)
        }

        override fun newArray(size: Int): Array<SectionsItem?> = arrayOfNulls(size)
    }
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        when (val list = children) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(list.size)
                list.forEach {
                    it.writeToParcel(out, flags)
                }
            }
        }
        out.writeString(type)
        out.writeString(title)
        out.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SectionsItem> = ParcelCreator()
    }
}
