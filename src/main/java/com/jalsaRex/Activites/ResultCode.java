/*
 * Holds one byte constant, result_capture, whose value is zero.
 */
package com.jalsaRex.Activites;

public class ResultCode {
    public static final byte result_capture = 0;

}
