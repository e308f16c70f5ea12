/*
 * Carries the ticket types attached to a reserved slot, each with its ids, date range, pax,
 * capacity and count. The outer class has no fields of its own and only groups the nested type.
 * TicketType is Serializable, so lists of it can be held inside serializable models such as
 * PreAssignedModel.
 */
package com.pos.mpos.prioscanner.modal;

import java.io.Serializable;

/**
 * Extra data sent with a reserved slot: the ticket types of the voucher and their counts.
 */
public class ReservationSlotsExtraDataModel implements Serializable {

    public static class TicketType implements Serializable {
        private long tpsId;
        private String startDate;
        private String endDate;
        private long pax;
        private long capacity;
        private int count;

        public long getTpsId() {
            return tpsId;
        }

        public void setTpsId(long tpsId) {
            this.tpsId = tpsId;
        }

        /**
         * startDate, endDate and pax can be set but have no getter here, so they cannot be read
         * back through this class.
         */
        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public void setPax(long pax) {
            this.pax = pax;
        }

        public long getCapacity() {
            return capacity;
        }

        public void setCapacity(long capacity) {
            this.capacity = capacity;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
