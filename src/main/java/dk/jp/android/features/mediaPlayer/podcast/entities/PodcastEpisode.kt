/*
 * Holds one podcast episode and carries it through a Parcel. writeToParcel and the Parcel
 * constructor must agree field by field and type by type. A null title, fileUrl or imageUrl reads
 * back as an empty string, and a missing date travels as -1. The companion is the Parcelable
 * CREATOR and also formats durations for display.
 */
package dk.jp.android.features.mediaPlayer.podcast.entities

import android.content.Context
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import java.util.Locale

/**
 * One podcast episode: what PodcastService plays (passed to it as a Parcelable extra), what the
 * lists show and what Room keeps the position of. [duration] is in milliseconds; [album] is the
 * show's id.
 */
class PodcastEpisode(
    val id: Int,
    val title: String,
    val description: String?,
    val album: Int,
    val fileUrl: String,
    val imageUrl: String,
    val image: Bitmap?,
    val duration: Long,
    val date: Date?
) : Parcelable {

    /** The Snowplow event label, category and detail of this episode. */
    val label: String get() = title
    /**
     * Computed on each read from album and id as decimal text, so album 42 gives category "42".
     */
    val category: String get() = album.toString()
    val detail: String get() = id.toString()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeInt(album)
        parcel.writeString(fileUrl)
        parcel.writeString(imageUrl)
        parcel.writeParcelable(image, flags)
        parcel.writeLong(duration)
        // The reader turns any negative value into a null date, so -1 marks a missing one.
        parcel.writeLong(date?.time ?: -1L)
    }

    /**
     * 0, because none of the written fields is a file descriptor.
     */
    override fun describeContents(): Int = 0

    /** Reads in the order writeToParcel writes. */
    @Suppress("DEPRECATION")
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readParcelable(Bitmap::class.java.classLoader),
        parcel.readLong(),
        parcel.readLong().takeIf { it >= 0 }?.let(::Date)
    )

    companion object CREATOR : Parcelable.Creator<PodcastEpisode> {
        override fun createFromParcel(parcel: Parcel) = PodcastEpisode(parcel)

        override fun newArray(size: Int): Array<PodcastEpisode?> = arrayOfNulls(size)

        /** A time in milliseconds as "m:ss", or "h:mm:ss" from one hour; negative times count as 0. */
        @Suppress("UNUSED_PARAMETER")
        fun formatDuration(context: Context, millis: Long): String {
            // The time is clamped to zero first, then cut to whole seconds. 3725000 ms gives 3725
            // s, which is h 1, m 2, s 5 and "1:02:05"; 65999 ms gives "1:05". Locale.ROOT keeps
            // ASCII digits whatever the device locale.
            val seconds = millis.coerceAtLeast(0) / 1000
            val (h, m, s) = Triple(seconds / 3600, seconds / 60 % 60, seconds % 60)
            return if (h > 0) String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s)
            else String.format(Locale.ROOT, "%d:%02d", m, s)
        }
    }
}
