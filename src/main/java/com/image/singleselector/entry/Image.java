/*
 * A plain data holder for one gallery row or favourite. Equality and hashing depend only on path,
 * so lists treat two objects for the same file as one.
 */
package com.image.singleselector.entry;

/**
 * One grid row of the gallery: a photo or video (itemType 1) or a date header (itemType 0), and
 * one entry of the favourites list. Two entries are equal when their paths are.
 */
public class Image {
    public String path;
    /** MediaStore date_added, in seconds; for a header, the day it stands for. */
    public long dateAdded;
    /** Video length in milliseconds, 0 for photos. */
    public long duration;
    /**
     * Defaults to 1, so a new object counts as an item until it is marked as a header.
     */
    public int itemType = 1;

    @Override
    public boolean equals(Object o) {
        return o instanceof Image && path != null && path.equals(((Image) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
