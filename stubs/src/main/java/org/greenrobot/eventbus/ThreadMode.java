/*
 * Stand-in for the EventBus library (org.greenrobot:eventbus), which the app calls under
 * obfuscated member names that no published jar offers. Written from the app's calls.
 */
package org.greenrobot.eventbus;

/** The thread a subscriber method runs on. */
public enum ThreadMode {
    POSTING,
    MAIN,
    MAIN_ORDERED,
    BACKGROUND,
    ASYNC
}
