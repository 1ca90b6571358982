/*
 * Holds one shared cache constant, ACTIVITY_TIME, fixed at 300.
 */
package com.ai.bss.work.indoor.change.constant;

public class CacheConstant {

    public final static long ACTIVITY_TIME = 300L;
}
