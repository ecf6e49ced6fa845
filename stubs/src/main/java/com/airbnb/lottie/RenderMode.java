/*
 * Stand-in for Lottie (com.airbnb.lottie): how an animation would be rendered; this stand-in
 * renders none.
 */
package com.airbnb.lottie;

public enum RenderMode {
    AUTOMATIC, HARDWARE, SOFTWARE
}
