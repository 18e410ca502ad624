package com.seu.magicfilter.utils;

import android.content.Context;

import com.seu.magicfilter.widget.base.MagicBaseView;

/**
 * Stand-in for the GL filter library's shared parameters (com.seu.magicfilter): the context and
 * the view that the engine works for, set by the screen that builds the engine.
 */
public class MagicParams {
    public static Context context;
    public static MagicBaseView magicBaseView;
}
