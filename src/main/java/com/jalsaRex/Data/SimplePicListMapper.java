/*
 * Turns one CollectionItem into the SimplePicListData that a picture list row shows. The row gets
 * a distance text, an address built from district and address, and a price subtitle whose note is
 * chosen from price, image count and approval. A null item gives null.
 */
package com.jalsaRex.Data;

import com.lib.toolkit.StringToolkit;
import com.jalsaRex.Data.ui.SimplePicListData;
import com.jalsaRex.R;

public final class SimplePicListMapper {

    public static SimplePicListData toSimplePicData(CollectionItem item) {
        SimplePicListData data = null;

        if (item != null) {
            StringBuffer addressText = new StringBuffer();
            String dist = "";
            if (item.distance != null && item.distance.length() != 0) {
                try {
                    // Distances under 1000 are shown in metres, e.g. "950" gives "950M "; 1500
                    // passes 1.5 to the one-decimal formatter and adds "KM ". Text that does not
                    // parse leaves the distance empty.
                    int i = (int) (Float.parseFloat(item.distance));

                    if (i < 1000)
                        dist = i + "M ";
                    else
                        dist = StringToolkit.formatFloatOneDecimal(i * 1.0f
                                / 1000.0f)
                                + "KM ";
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (item.district != null && item.district.length() != 0)
                addressText.append(item.district + " ");

            if (item.address != null && item.address.length() != 0)
                addressText.append(item.address + " ");

            // The subtitle background starts at -1 and is set to a drawable only for an approved
            // item with zero price.
            data = new SimplePicListData(item.id, item.name, addressText.toString(),
                    dist, null);
            data.subTitleBgRes = -1;

            // A zero price shows no price; an approved item gets the gray marker with its fixed
            // label, any other item the same note as an unapproved item without images.
            if (item.imagePrice == 0.0f) {
                data.subTitleText = "";
                data.bUseSpecialPic = false;

                if (item.approved) {
                    data.subTitleBgRes = R.drawable.bg_grayrect; // "已满"标识的背景资源
                    data.subTitleText = "已 满";
                    data.additionText = "";

                } else
                    data.additionText = "[待审核]";
            }

            else {
                data.subTitleText = "￥" + Float.toString(item.imagePrice);

                // With a price, a non-zero image count puts that count in the note, e.g. 3 gives
                // "[已有3张]"; with no images the special picture is used and the note depends on
                // approval.
                if (item.imageCount != 0) {
                    data.bUseSpecialPic = false;
                    data.additionText = "[已有" + Integer.toString(item.imageCount)
                            + "张]";
                } else {
                    if (item.approved)
                        data.additionText = "[无图片]";
                    else
                        data.additionText = "[待审核]";

                    data.bUseSpecialPic = true;
                }
            }

            // The distance text is passed to the constructor and also set as text_extern.
            data.useImageFile = true;
            data.text_extern = dist;
        }

        return data;
    }
}
