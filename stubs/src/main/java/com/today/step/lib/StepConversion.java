/*
 * Stand-in for the TodayStepCounter step library (com.today.step.lib): what a number of steps
 * comes to, for a 0.7 m stride at 2 steps a second and 0.04 kcal a step.
 */
package com.today.step.lib;

public class StepConversion {

    private static final double STRIDE_METRES = 0.7;

    public static double kilometres(int steps) {
        return steps * STRIDE_METRES / 1000;
    }

    public static double metres(int steps) {
        return steps * STRIDE_METRES;
    }

    public static int seconds(int steps) {
        return steps / 2;
    }

    public static double kilocalories(int steps) {
        return steps * 0.04;
    }
}
