/*
 * Flattens one service consent into an Android Parcel and rebuilds it, and converts it to and from
 * the ServiceConsent model. writeToParcel and CREATOR must handle the same fields in the same
 * order: templateId, status as an int, a presence flag followed by the type's enum name, then
 * dataProcessor and version. fromService and toService copy the five fields across unchanged.
 */
package com.usercentrics.sdk.ui.activity

import android.os.Parcel
import android.os.Parcelable
import app.consent3.ServiceConsent
import com.usercentrics.sdk.models.settings.ConsentType

internal class ServiceConsentParcelable(
    val templateId: String,
    val status: Boolean,
    val type: ConsentType?,
    val dataProcessor: String,
    val version: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.templateId)
        // Booleans are stored as 1 or 0; on reading, any non-zero int counts as true.
        dest.writeInt(if (this.status) 1 else 0)

        // The leading 0/1 flag lets a null type survive the round trip, because the reader checks
        // it before deciding whether a name string follows.
        if (this.type == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Only the enum name is stored, so reading goes through ConsentType.valueOf, which
            // throws IllegalArgumentException for a name that is not a constant.
            dest.writeString(this.type.name)
        }

        dest.writeString(this.dataProcessor)
        dest.writeString(this.version)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ServiceConsentParcelable> {
            // Named arguments are evaluated in source order, so the reads happen in the same order
            // as the writes; each readString() result is asserted non-null with !!.
            override fun createFromParcel(source: Parcel) = ServiceConsentParcelable(
                templateId = source.readString()!!,
                status = source.readInt() != 0,
                type = if (source.readInt() == 0) null else {
                    ConsentType.valueOf(source.readString()!!)
                },
                dataProcessor = source.readString()!!,
                version = source.readString()!!
            )

            override fun newArray(size: Int): Array<ServiceConsentParcelable?> = arrayOfNulls(size)
        }

        fun fromService(service: ServiceConsent): ServiceConsentParcelable =
            ServiceConsentParcelable(
                templateId = service.templateId,
                status = service.status,
                type = service.type,
                dataProcessor = service.dataProcessor,
                version = service.version
            )
    }

    fun toService(): ServiceConsent = ServiceConsent(
        templateId = templateId,
        status = status,
        type = type,
        dataProcessor = dataProcessor,
        version = version
    )
}
