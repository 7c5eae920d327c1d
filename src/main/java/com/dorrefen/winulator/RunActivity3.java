/*
 * Behaves exactly as RunActivity; MainActivity pairs it with slot 3.
 */
package com.dorrefen.winulator;

public class RunActivity3 extends RunActivity {}
