/*
 * Behaves exactly as RunActivity; MainActivity pairs it with slot 1.
 */
package com.dorrefen.winulator;

public class RunActivity1 extends RunActivity {}
