package com.seu.magicfilter.filter.helper;

/**
 * Stand-in for the MagicCamera GL filter library (com.seu.magicfilter): the names of its colour
 * filters that the app's filter strip and preview use.
 */
public enum MagicFilterType {
    AMARO, ANTIQUE, BLACKCAT, BRANNAN, BROOKLYN, CALM, COOL, CRAYON, EARLYBIRD, EMERALD,
    EVERGREEN, FREUD, HEALTHY, HEFE, HUDSON, INKWELL, KEVIN, LATTE, N1977, NASHVILLE,
    NONE, NOSTALGIA, PIXAR, RISE, ROMANCE, SAKURA, SIERRA, SKETCH, SKINWHITEN, SUNRISE,
    SUNSET, SUTRO, SWEETS, TENDER, TOASTER2, VALENCIA, WALDEN, WARM, WHITECAT, XPROII
}
