/*
 * Holds a serializable set of filter choices: a list of GMFilter entries, each pairing a numeric
 * id with a title and a selected flag, plus default option strings, a count and a selected type.
 */
package com.pos.mpos.guestmanifest.model

import java.io.Serializable

class GMFilterOptionListModel : Serializable {

    /**
     * The ids run 1 to 17, one per filter field; they are var, so any code can reassign them.
     */
    companion object {
        var GUEST: Int = 1
        var BOOKING_ID: Int = 2
        var CHANNEL: Int = 3
        var NOTE: Int = 4
        var BOOKING_NAME: Int = 5
        var EMAIL: Int = 6
        var REFERENCE: Int = 7
        var LOCATION: Int = 8
        var DISTRIBUTOR_NAME: Int = 9
        var BATCH_NAME: Int = 10
        var GUIDE_NAME: Int = 11
        var STATUS: Int = 12
        var PHONE_NUMBER: Int = 13
        var PASS_NUMBER: Int = 14
        var SEAT_IO: Int = 15
        var GUEST_NAME: Int = 16
        var TICKET_CODE: Int = 17

    }

    var defaultOptions: ArrayList<String> = ArrayList()
    var optionList: ArrayList<GMFilter>? = ArrayList()
    var count = 0
    /**
     * Starts at 0, which matches none of the ids 1 to 17.
     */
    var selectedType = 0

    class GMFilter : Serializable {
        var option_title: String = ""
        var option_id: Int = 0
        var option_selected = false

        constructor()
        constructor(option_id: Int, option_title: String, option_selected: Boolean) {
            this.option_title = option_title;
            this.option_id = option_id;
            this.option_selected = option_selected;
        }

        /**
         * Destructuring yields the object itself first, so val (f, title, id, sel) = filter gives
         * the filter and then its three fields.
         */
        operator fun component1() = this
        operator fun component2() = option_title
        operator fun component3() = option_id
        operator fun component4() = option_selected
    }
}
