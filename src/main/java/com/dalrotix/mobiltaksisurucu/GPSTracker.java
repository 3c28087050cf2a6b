/*
 * Declares an empty public class with no state or behavior.
 */
package com.dalrotix.mobiltaksisurucu;

public class GPSTracker {

}
