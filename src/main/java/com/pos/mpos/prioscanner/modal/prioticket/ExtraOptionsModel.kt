package com.pos.mpos.prioscanner.modal.prioticket

import java.io.Serializable

/**
 * Extra options booked with a PrioTicket ticket type.
 */
class ExtraOptionsModel : Serializable
