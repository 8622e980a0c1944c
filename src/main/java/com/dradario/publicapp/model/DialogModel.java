package com.dradario.publicapp.model;

/**
 * One choice of a picker list (a plate type, an input type): its 1-based id and the name shown.
 */
public class DialogModel {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
