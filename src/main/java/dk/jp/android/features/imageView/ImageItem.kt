/*
 * Carries one image's id, URL and caption as nullable strings so Android can pass it through a
 * Parcel between components.
 */
package dk.jp.android.features.imageView

import android.os.Parcel
import android.os.Parcelable

class ImageItem(
        @JvmField var id: String?,
        @JvmField var imageUrl: String?,
        @JvmField var caption: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(imageUrl)
        parcel.writeString(caption)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The reads must follow the id, imageUrl, caption order used in writeToParcel, or the values
     * land in the wrong fields.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    companion object CREATOR : Parcelable.Creator<ImageItem> {
        override fun createFromParcel(parcel: Parcel): ImageItem {
            return ImageItem(parcel)
        }
        override fun newArray(size: Int): Array<ImageItem?> {
            return arrayOfNulls(size)
        }
    }
}
