/*
 * Defines a nested, Serializable response for booking lookups. The top level holds the status,
 * counts, selected date and time window, and an optional list of tickets. Each ticket holds its
 * capacity ids, an optional booking list and its ticket types. Init blocks copy the constructor
 * arguments into mutable properties, so any field can be reassigned later.
 */
package com.pos.mpos.guestmanifest.model

import com.pos.mpos.hostapp.model.SeatDetailsModel
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

/**
 * The constructor parameters are plain parameters, not properties; only the init block at the end
 * of the class reads them.
 */
class GMBookingDetailsResponseModel(
    status: Long,
    note_count: Int,
    data: ArrayList<GMTicketDetails>?,
    selectedDate: String,
    fromTime: String,
    toTime: String,
    totalBookingCount: Long
) :
    Serializable {
        var status: Long=0
        var note_count: Int=0
        var data: ArrayList<GMTicketDetails>?=null
        var selectedDate:String=""
        var fromTime:String=""
        var toTime:String=""
        var totalBookingCount:Long=0L
        /**
         * total_count, errorCode, errorMessage and message are not constructor arguments, so they
         * keep these defaults until something assigns them.
         */
        var total_count: Long=0
        var errorCode:String=""
        var errorMessage:String=""
        var message:String=""

        /**
         * Nested, not inner, so it holds no reference to the outer response and can be built on
         * its own.
         */
        class GMTicketDetails(
            ticket_id: Long,
            ticket_title: String,
            shared_capacity_id: Long,
            own_capacity_id: Long,
            museum_id: Long,
            booking_list: ArrayList<GMBookingDetails>?,
            total_count: Int,
            ticket_types: ArrayList<GMTicketTypes>
        ) : Serializable {
            /**
             * Not a constructor argument; it starts false for each new ticket.
             */
            var expanded=false
            var ticket_id: Long=0
            var ticket_title: String=""
            var shared_capacity_id: Long=0
            var own_capacity_id: Long=0
            var museum_id: Long=0
            var booking_list: ArrayList<GMBookingDetails>?=null
            var total_count: Int=0
            /**
             * Nullable even though the constructor's ticket_types argument is non-null, so the
             * field can be cleared later.
             */
            var ticket_types: ArrayList<GMTicketTypes>?=null
            /**
             * Each ticket gets four fresh option-list instances of its own rather than sharing
             * one.
             */
            var optionList1: GMFilterOptionListModel?=GMFilterOptionListModel()
            var optionList2: GMFilterOptionListModel?=GMFilterOptionListModel()
            var optionList3: GMFilterOptionListModel?=GMFilterOptionListModel()
            var optionList4: GMFilterOptionListModel?=GMFilterOptionListModel()


            /**
             * Has only a no-argument constructor, so every field starts at its default and is
             * filled by assignment after construction.
             */
            class GMBookingDetails:Serializable{
                var booking_count:Long=0;
                var channel_type:Int=0
                var guest:Int=0
                var visitor_group_no:String=""
                var channel:String=""
                var note:String=""
                var booking_name:String=""
                var email:String=""
                var status:String=""
                var booking_id:String=""
                var reference:String=""
                var distributor_name:String=""
                var location:String=""
                var batch_name:String=""
                var guide_name:String=""
                var phone_number:String=""
                var pass_no:String=""
                var product_type:String=""
                var selected_date:String=""
                var from_time:String=""
                var to_time:String=""
                var booking_date_time:String=""
                var language_code:String=""
                var can_redeem:String=""
                var hotel_id:String=""
                // Starts as a new empty map for each booking, with a list of seat entries under
                // each String key.
                var seat_details:HashMap<String, ArrayList<SeatDetailsModel>> = hashMapOf()
                var guest_name:String=""
                var ticket_code:String=""
                var secret_key:String=""
                var event_key:String=""


            }
            class GMTicketTypes(
                tps_id: Long,
                ticket_type: Long,
                ticket_type_label: String,
                count: Int
            ) :
                Serializable {
                var tps_id: Long=0
                var ticket_type: Long=0
                var ticket_type_label: String=""
                var count: Int=0

                /**
                 * Copies each constructor argument over the defaults declared above.
                 */
                init {
                    this.tps_id = tps_id
                    this.ticket_type = ticket_type
                    this.ticket_type_label = ticket_type_label
                    this.count = count
                }
            }
            /**
             * The property initializers above run first, in declaration order, so these
             * assignments replace their defaults with the constructor arguments.
             */
            init {
                this.ticket_id = ticket_id
                this.ticket_title = ticket_title
                this.shared_capacity_id = shared_capacity_id
                this.own_capacity_id = own_capacity_id
                this.museum_id = museum_id
                this.booking_list = booking_list
                this.total_count = total_count
                this.ticket_types = ticket_types
            }
        }

        /**
         * Runs after the property defaults, so a response built with a null data argument has data
         * null and no tickets.
         */
        init {
            this.status = status
            this.note_count = note_count
            this.data = data
            this.selectedDate=selectedDate
            this.fromTime=fromTime
            this.toTime=toTime
            this.totalBookingCount=totalBookingCount
        }
    }
