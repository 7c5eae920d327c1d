/*
 * Plain holder for a pixel width and height plus horizontal and vertical scale factors.
 */
package com.dorrefen.winulator;

public class Dimensions {
	public int width, height;
	public float scaleX, scaleY;
}
