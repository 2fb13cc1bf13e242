/*
 * Holds transaction tables per DeviceHub until the app drops them. obtain returns the single
 * helper for a hub, and records are added, listed, looked up and removed by their "identifier"
 * value. Every method is synchronized: obtain on the class, the rest on the helper.
 */
package com.b.ums.driver;

import com.b.device.DeviceHub;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 读卡器脱机接受的交易，按读卡器保存，直到应用上送
 */
public class ChannelHelper {
    /**
     * The keys are weak, so a hub's helper and its records can be discarded once nothing else
     * holds the hub.
     */
    private static final Map<DeviceHub, ChannelHelper> helpers = new WeakHashMap<>();
    private final ArrayList<Hashtable> records = new ArrayList<>();

    public static synchronized ChannelHelper obtain(final DeviceHub deviceHub) {
        ChannelHelper helper = helpers.get(deviceHub);
        if (helper == null) {
            helper = new ChannelHelper();
            helpers.put(deviceHub, helper);
        }
        return helper;
    }

    synchronized void add(final Hashtable record) {
        this.records.add(record);
    }

    /**
     * Returns a copy of the list, so callers may iterate while records are added; the tables
     * inside are shared.
     */
    public synchronized ArrayList list() {
        return new ArrayList(this.records);
    }

    /** The transaction whose identifier is given, or an empty table. */
    public synchronized Hashtable query(final String identifier) {
        // identifier must be non-null, since equals is called on it, and the first match wins.
        for (Hashtable record : this.records) {
            if (identifier.equals(record.get("identifier"))) {
                return record;
            }
        }
        return new Hashtable();
    }

    /** The app has sent this transaction: it is dropped. */
    public synchronized void process(final String identifier) {
        this.records.remove(query(identifier));
    }

    public synchronized void close() {
        this.records.clear();
    }
}
