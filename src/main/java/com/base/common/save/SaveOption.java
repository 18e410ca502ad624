/*
 * A plain mutable holder; both fields stay null until set.
 */
package com.base.common.save;

/**
 * What the save dialog chose: the size and the file format (".jpg" or ".png").
 */
public class SaveOption {
    public QualityOption quality;
    public String format;
}
