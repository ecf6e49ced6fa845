/*
 * Carries whether the step permission was granted, fixed once in the constructor.
 */
package com.garrilix.common.event;

/** Sent when the step permission request has been answered. */
public class PermissionResultEvent {

    private final boolean granted;

    public PermissionResultEvent(boolean granted) {
        this.granted = granted;
    }
}
