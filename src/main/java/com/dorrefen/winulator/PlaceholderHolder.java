/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dorrefen.winulator;

    class PlaceholderHolder {
	}
