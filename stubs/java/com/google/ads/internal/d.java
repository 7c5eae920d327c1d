package com.google.ads.internal;

/*
 * Stand-in for the old AdMob SDK (an ad service, not rebuilt here): the ad that a message comes from.
 */
public class d {
}
