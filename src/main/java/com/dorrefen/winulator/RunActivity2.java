/*
 * Behaves exactly as RunActivity; MainActivity pairs it with slot 2.
 */
package com.dorrefen.winulator;

public class RunActivity2 extends RunActivity {}
