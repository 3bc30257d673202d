/*
 * Declares the normal (1) and aggressive (2) boost mode constants, plus a private array listing
 * both.
 */
package com.renrolin.boost.clean.boost.bean;

import java.io.Serializable;

public class BoostModes implements Serializable {
    public static final int MODE_AGGRESSIVE = 2;
    public static final int MODE_NORMAL = 1;
    private static final int[] MODES = {
        MODE_NORMAL, MODE_AGGRESSIVE
    };
}
