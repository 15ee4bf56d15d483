/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.talmebex.wificontrol.camapi;

public class CanonBase {
}
