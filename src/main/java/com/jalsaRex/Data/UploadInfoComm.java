/*
 * UploadInfo with an added street field.
 */
package com.jalsaRex.Data;

import java.io.Serializable;

public class UploadInfoComm extends UploadInfo
  implements Serializable
{
  public String street = null;
}
