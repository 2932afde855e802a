package com.torvivio.android.simple.core;

/**
 * Type of AppController.core; nothing in the project reads or sets that field.
 */
public class Core {
}
