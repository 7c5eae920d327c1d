/*
 * Behaves exactly as RunActivity; MainActivity pairs it with slot 4.
 */
package com.dorrefen.winulator;

public class RunActivity4 extends RunActivity {}
