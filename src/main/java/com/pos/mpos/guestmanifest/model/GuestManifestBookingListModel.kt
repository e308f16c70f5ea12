/*
 * Immutable string triple of date, time slot and bookings, compared by value.
 */
package com.pos.mpos.guestmanifest.model

data class GuestManifestBookingListModel(
    val date: String,
    val timeslot: String,
    val bookings: String
)
