/*
 * Serializable base record for one uploaded entry, holding city, community, check result and time
 * fields.
 */
package com.jalsaRex.Data;

import java.io.Serializable;

public class UploadInfo
  implements Serializable
{
  /**
   * Static, so it is not part of the serialized form and starts from 0 again in each process.
   */
  private static long ids = 0L;
  public String check_time = null;
  public int checkCode = 0;
  public String checkReason = null;
  public String cityCode = null;
  public String cityName = null;
  public String commCode = null;
  public String commName = null;
  /**
   * Each new instance takes the next counter value as its id string: "0", "1" and so on.
   */
  public String id = Long.toString(ids++);
  public String offer_time = null;
}
