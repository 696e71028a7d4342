/*
 * Sends a user's consent response, made up of an interaction value, a list of service consents and
 * a controller id, through a Parcel. The consents are written inline after a count by delegating
 * to ServiceConsentParcelable.writeToParcel. They are read back through that class's CREATOR, so
 * this format depends on its field order. fromUserResponse and toUserResponse map each consent
 * between the model and parcelable forms.
 */
package com.usercentrics.sdk.ui.activity

import android.os.Parcel
import android.os.Parcelable
import app.consent3.UsercentricsConsentUserResponse
import com.usercentrics.sdk.UserInteraction

internal class UserResponseParcelable(
    val userInteraction: UserInteraction,
    val consents: List<ServiceConsentParcelable>,
    val controllerId: String
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userInteraction.name)
        // The size prefix tells the reader how many consent records follow; an empty list writes 0
        // and reads back as an empty list.
        dest.writeInt(consents.size)
        for (consent in consents) {
            // Each consent is written with no type header, so the reader has to call
            // ServiceConsentParcelable.CREATOR directly instead of using readParcelable.
            consent.writeToParcel(dest, flags)
        }
        // controllerId comes after all the consents, so it is only read correctly once every
        // consent has been consumed.
        dest.writeString(controllerId)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<UserResponseParcelable> {
            override fun createFromParcel(source: Parcel): UserResponseParcelable {
                return UserResponseParcelable(
                    userInteraction = UserInteraction.valueOf(source.readString()!!),
                    consents = ArrayList<ServiceConsentParcelable>().apply {
                        repeat(source.readInt()) {
                            add(ServiceConsentParcelable.CREATOR.createFromParcel(source))
                        }
                    },
                    controllerId = source.readString()!!
                )
            }

            override fun newArray(size: Int): Array<UserResponseParcelable?> = arrayOfNulls(size)
        }

        fun fromUserResponse(userResponse: UsercentricsConsentUserResponse) = UserResponseParcelable(
            userInteraction = userResponse.userInteraction,
            consents = userResponse.consents.map {
                ServiceConsentParcelable.fromService(it)
            },
            controllerId = userResponse.controllerId
        )
    }

    fun toUserResponse(): UsercentricsConsentUserResponse = UsercentricsConsentUserResponse(
        userInteraction = userInteraction,
        consents = consents.map {
            it.toService()
        },
        controllerId = controllerId
    )
}
