/*
 * Stand-in for the ad library's exit dialog (com.facebook.adx, an ad service that is not rebuilt
 * here); the app only names the type.
 */
package com.facebook.adx.ads;

public class OnBackDialog {
}
