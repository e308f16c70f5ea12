/*
 * Serializable holder for one ticket category, an id and a name, set and read through plain
 * getters and setters with no checks, so either field may stay null.
 */
package com.pos.mpos.shop.model;

import java.io.Serializable;

/**
 * A ticket category of the distributor (ticket/categories/{id})
 */
public class TicketCategory implements Serializable {
    private Long category_id;
    private String category_name;

    public Long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(Long category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
}
