/*
 * A callback with no arguments, run when an ad step finishes.
 */
package com.custom.ads;

public interface InterstitialAdAction {
    void doAction();
}
