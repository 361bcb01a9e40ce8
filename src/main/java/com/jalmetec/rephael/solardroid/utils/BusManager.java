/*
 * Enum singleton that holds the app's single Otto event bus, created once when the enum is first
 * used.
 */
package com.jalmetec.rephael.solardroid.utils;

import com.squareup.otto.Bus;

public enum BusManager {
    INSTANCE;

    private Bus bus;

    BusManager() {
        bus = new Bus();
    }

    public Bus getEventBus() {
        return bus;
    }
}
