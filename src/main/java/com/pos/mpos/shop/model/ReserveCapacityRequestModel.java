/*
 * Holds one capacity change request: channel, device and museum identifiers, a numeric
 * is_fresh_request value, and two lists of BookingDetailsModel entries, one under release and one
 * under block. Each entry names a slot by date and from/to times, with ticket, quantity, slot
 * type, capacity ids and total capacity. No method here validates or combines the values, so
 * callers fill both lists and pass the whole object on.
 */
package com.pos.mpos.shop.model;

import java.util.ArrayList;

public class ReserveCapacityRequestModel {
        private String channel_type;
        private String device_id;
        private String museum_id;
        /**
         * Held as a long rather than a boolean, so it reads 0 until set; nothing here limits it to
         * 0 or 1.
         */
        private long is_fresh_request;
        /**
         * Both lists start empty, so getRelease and getBlock return a non-null list unless a
         * setter was given null. The getters return the stored list itself, so adding to the
         * returned list changes this request.
         */
        private ArrayList<BookingDetailsModel> release = new ArrayList<>();
        private ArrayList<BookingDetailsModel> block = new ArrayList<>();

        public String getChannel_type() {
            return channel_type;
        }

        public void setChannel_type(String channel_type) {
            this.channel_type = channel_type;
        }

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public String getMuseum_id() {
            return museum_id;
        }

        public void setMuseum_id(String museum_id) {
            this.museum_id = museum_id;
        }

        public long getIs_fresh_request() {
            return is_fresh_request;
        }

        public void setIs_fresh_request(long is_fresh_request) {
            this.is_fresh_request = is_fresh_request;
        }

        public ArrayList<BookingDetailsModel> getRelease() {
            return release;
        }

        /**
         * Stores the given list reference as is, replacing the default empty list; passing null
         * makes getRelease return null.
         */
        public void setRelease(ArrayList<BookingDetailsModel> release) {
            this.release = release;
        }

        public ArrayList<BookingDetailsModel> getBlock() {
            return block;
        }

        public void setBlock(ArrayList<BookingDetailsModel> block) {
            this.block = block;
        }

        /**
         * Static nested, so entries are created on their own with new
         * ReserveCapacityRequestModel.BookingDetailsModel() and then added to release or block.
         * Numeric fields read 0 and text fields read null until set.
         */
        public static class BookingDetailsModel {
            private String booking_id;
            private String selected_date;
            private String from_time;
            private String to_time;
            private long quantity;
            private long ticket_id;

            private long total_capacity;

            public long getTicket_id() {
                return ticket_id;
            }

            public void setTicket_id(long ticket_id) {
                this.ticket_id = ticket_id;
            }

            private String slot_type;

            /**
             * Both capacity ids are primitive longs, so an unset id reads as 0 rather than null.
             */
            private long own_capacity_id;
            private long shared_capacity_id;

            public String getBooking_id() {
                return booking_id;
            }

            public void setBooking_id(String booking_id) {
                this.booking_id = booking_id;
            }

            public String getSelected_date() {
                return selected_date;
            }

            public void setSelected_date(String selected_date) {
                this.selected_date = selected_date;
            }

            public String getFrom_time() {
                return from_time;
            }

            public void setFrom_time(String from_time) {
                this.from_time = from_time;
            }

            public String getTo_time() {
                return to_time;
            }

            public void setTo_time(String to_time) {
                this.to_time = to_time;
            }

            public long getQuantity() {
                return quantity;
            }

            public void setQuantity(long quantity) {
                this.quantity = quantity;
            }

            public String getSlot_type() {
                return slot_type;
            }

            public void setSlot_type(String slot_type) {
                this.slot_type = slot_type;
            }

            public long getOwn_capacity_id() {
                return own_capacity_id;
            }

            public void setOwn_capacity_id(long own_capacity_id) {
                this.own_capacity_id = own_capacity_id;
            }

            public long getShared_capacity_id() {
                return shared_capacity_id;
            }

            public void setShared_capacity_id(long shared_capacity_id) {
                this.shared_capacity_id = shared_capacity_id;
            }

            public long getTotal_capacity() {
                return total_capacity;
            }

            public void setTotal_capacity(long total_capacity) {
                this.total_capacity = total_capacity;
            }
        }
    }
