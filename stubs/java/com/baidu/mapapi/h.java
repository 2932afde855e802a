/*
 * Stand-in for a class of the vendor's map SDK, which can't be had here.
 * Listener type the map manager a_2 accepts; the app's code uses no methods of it.
 */
package com.baidu.mapapi;

public interface h {
}
