/*
 * UploadInfo with an added image URL.
 */
package com.jalsaRex.Data;

import java.io.Serializable;

public class UploadInfoPic extends UploadInfo
  implements Serializable
{
  public String imageUrl = null;
}
