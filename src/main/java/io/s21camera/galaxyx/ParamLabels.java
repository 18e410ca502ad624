/*
 * Turns camera parameter values into short display labels. A few fixed values get set names; any
 * other value has its dashes and underscores turned to spaces and its first letter upper-cased.
 */
package io.s21camera.galaxyx;

/**
 * Short display labels for camera values: white balances ("cloudy-daylight" is "Cloudy"), scene
 * modes ("night-portrait" is "Night portrait"), and ISO values ("m" is "Manual", "400" stays).
 */
public final class ParamLabels {

    /**
     * A null value throws a NullPointerException at the switch, because a switch on a String
     * cannot take null.
     */
    public static String label(String value) {
        switch (value) {
            case "m":
            case "manual-cct":
                return "Manual";
            case "hdr":
                return "HDR";
            case "cloudy-daylight":
                return "Cloudy";
            case "warm-fluorescent":
                return "Warm";
            case "steadyphoto":
                return "Steady";
            default:
                // For example "night-portrait" becomes "Night portrait". The isEmpty check keeps
                // charAt(0) from throwing on an empty value, which is returned unchanged.
                String text = value.replace('-', ' ').replace('_', ' ');
                return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
        }
    }

    public static String getLabel(String value) {
        return label(value);
    }
}
