/*
 * Declares an empty public class with no fields or methods.
 */
package com.dalrotix.mobiltaksisurucu;

public class Yeni {

}
