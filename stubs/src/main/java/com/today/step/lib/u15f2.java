/*
 * Stand-in for the TodayStepCounter step library (com.today.step.lib), which the app calls under
 * obfuscated names: what a number of steps comes to, for a 0.7 m stride at 2 steps a second and
 * 0.04 kcal a step. ໞ: kilometres, ၓ: metres, ᠫ: seconds, ඎ: kilocalories.
 */
package com.today.step.lib;

public class u15f2 {

    private static final double STRIDE_METRES = 0.7;

    public static double ໞ(int steps) {
        return steps * STRIDE_METRES / 1000;
    }

    public static double ၓ(int steps) {
        return steps * STRIDE_METRES;
    }

    public static int ᠫ(int steps) {
        return steps / 2;
    }

    public static double ඎ(int steps) {
        return steps * 0.04;
    }
}
