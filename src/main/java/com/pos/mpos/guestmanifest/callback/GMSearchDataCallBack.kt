/*
 * Callback that reports a picked id with its title, or selected dates.
 */
package com.pos.mpos.guestmanifest.callback

import java.util.Calendar

interface GMSearchDataCallBack {
    fun getData(id:Long,title:String)
    fun getDateSelected(dates: List<Calendar>)
}
