/*
 * Serializable settings for two optional custom views and a rounded button. Every view starts
 * hidden and disabled, with its own default icon and blank text.
 */
package com.pos.mpos.hostapp.model

import com.pos.mpos.R

import java.io.Serializable

class CommonBottomViewModel : Serializable {
    var showCustomView1 = false
    var showCustomView2 = false
    var enableCustom1 = false
    var enableCustom2 = false
    var showRoundedButton = false
    var drawableCustom1 = R.drawable.ic_add_to_pass
    var drawableCustom2 = R.drawable.ic_redeem
    var textCustom1 = ""
    var textCustom2 = ""
}
