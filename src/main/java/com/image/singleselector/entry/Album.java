/*
 * Holds an album's display name and its item list, which callers fill or replace directly.
 */
package com.image.singleselector.entry;

import java.util.ArrayList;

/**
 * A folder of photos and videos, newest first.
 */
public class Album {
    public String name;
    public ArrayList<Image> images = new ArrayList<>();

    public Album(String name) {
        this.name = name;
    }
}
