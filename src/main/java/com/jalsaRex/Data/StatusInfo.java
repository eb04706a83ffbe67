/*
 * Plain holder for a response status: success flag, code, description and message.
 */
package com.jalsaRex.Data;

public final class StatusInfo
{
  public boolean success = false;
  public String desc = "";
  public String message = "";
  public int code = 0;
}
