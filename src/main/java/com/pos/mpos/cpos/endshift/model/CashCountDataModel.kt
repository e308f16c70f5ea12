package com.pos.mpos.cpos.endshift.model

// One line of the cash count: a note/coin value and how many of it are in the drawer
data class CashCountDataModel(val cash: Double, val count: Int)
