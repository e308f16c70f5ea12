package com.pos.mpos.shop.model;

/**
 * A dashboard tile: its id and title
 */
public class TabModel {
    private final int id;
    private final String title;

    public TabModel(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
