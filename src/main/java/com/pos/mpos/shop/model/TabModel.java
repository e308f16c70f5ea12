package com.pos.mpos.shop.model;

/**
 * One option of the dashboard: its id (what it opens) and its title.
 */
public class TabModel {

    /**
     * Both values are fixed at construction; there are no setters.
     */
    private int id;
    private String title;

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
