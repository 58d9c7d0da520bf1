/*
 * Builds a Section describing a notification prompt from a NotifySendParam, a count, image and
 * text lists and a sender number. A null param yields a fresh Section with none of the inputs
 * applied; otherwise msgType becomes the section index, count and sender number are copied in, and
 * each non-null text becomes a Field2 whose length is chosen by its text id. Each image bitmap is
 * converted to grayscale and shrunk to 33x24 before BitmapConverter turns it into bytes.
 * encodeNumber separately turns an int into a hex string, using two parts for values above 127.
 */
package app.notify;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import app.tlv.BitmapConverter;
import app.tlv.Field2;
import app.tlv.IntUnboxer;
import app.tlv.Section;

import app.text.CommandHelper;
import app.util.BelbeLorLiteCommandUtil;

import com.altania.tdcommonmodel.datatypes.MsgImage;
import com.altania.tdcommonmodel.datatypes.MsgText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import notify.params.NotifySendParam;
import log.Logger;

public class NotifyDataBuilder {

    public static boolean bitYellow;

    public static boolean bitContent;

    public static boolean bitIncomingNumber;

    public static int MAX_LENGTH_PER_TITLE = 30;

    public static int MAX_LENGTH_PER_CONTENT = 30;

    public static int MAX_LENGTH_INCOMING_NUMBER = 30;

    public static int MAX_IMAGE_SEGMENT = 240;

    public static Section buildPromptData(final int count,
                                          final List<MsgImage> listImage, final List<MsgText> listTxt,
                                          final String senderNumber, NotifySendParam notifySendParam) {
        Section section = new Section();
        // Returns before any format is read, so none of the other arguments reach the result.
        if (notifySendParam == null) {
            return section;
        }
        int msgType = notifySendParam.msgType;
        int yellowPagesFormat = notifySendParam.yellowPagesFormat;
        int contentSignFormat = notifySendParam.contentSignFormat;
        int incomingNumberFormat = notifySendParam.incomingNumberFormat;
        Logger.i("NotifySendUtil", "getDataPromptContent, yellowPagesFormat :"
                + yellowPagesFormat + "contentSignFormat:"
                + contentSignFormat + "incomingNumberFormat"
                + incomingNumberFormat);
        section.index = msgType;
        section.count = count;
        List<IntUnboxer> picture = new ArrayList<IntUnboxer>(16);
        BitmapConverter bitmapConverter = new BitmapConverter();
        if (listImage != null && !listImage.isEmpty()) {
            byte[] grayImageBytes = null;
            for (MsgImage msgImage : listImage) {
                IntUnboxer imageField = new IntUnboxer();
                if (msgImage != null) {
                    //灰度处理
                    Bitmap bitmap = msgImage.getImage();
                    if (bitmap != null) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        int[] pixels = new int[width * height];
                        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                        // Replaces each pixel with an opaque gray of weighted luminance; e.g.
                        // r=200, g=100, b=50 gives 60+59+5.5=124.5, truncated to 124 (0x7c), so
                        // the pixel becomes 0xff7c7c7c. The source alpha is dropped.
                        for (int i = 0; i < height; i++) {
                            for (int j = 0; j < width; j++) {
                                int index = i * width + j;
                                int rgb = pixels[index];
                                int r = (rgb & 0xff0000) >> 16;
                                int g = (rgb & 0xff00) >> 8;
                                int b = (rgb & 0xff);
                                int gray = (int) (r * 0.3 + g * 0.59 + b * 0.11);
                                pixels[index] = 0xff << 24 | gray << 16 | gray << 8 | gray;
                            }
                        }
                        Bitmap bmpGray = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                        bmpGray.setPixels(pixels, 0, width, 0, 0, width, height);
                        // extractThumbnail scales the image to cover 33 wide by 24 high and crops
                        // the centre, so a 66x60 image is halved to 33x30 and then cut to 24 rows.
                        bmpGray = ThumbnailUtils.extractThumbnail(bmpGray, 33, 24);
                        grayImageBytes = bitmapConverter.toBytes(bmpGray);
                    }
                    imageField.unbox(msgImage.getImageType());
                    if (grayImageBytes != null) {
                        Arrays.copyOf(grayImageBytes, grayImageBytes.length);
                    }
                    imageField.unbox(msgImage.getImageType());
                    Integer.valueOf(1).intValue();
                    Integer.valueOf(33).intValue();
                    Integer.valueOf(24).intValue();
                    picture.add(imageField);
                }
            }
        }
        ArrayList<Field2> fields = new ArrayList<Field2>(16);

        if (listTxt != null && !listTxt.isEmpty()) {
            for (MsgText msgText : listTxt) {
                // Null entries are skipped, so fields can hold fewer items than listTxt.
                if (msgText != null) {
                    Field2 dataField = new Field2();
                    dataField.code = msgText.getTextId();
                    // text ids 5, 6 and 7 use the yellow pages, content sign and incoming number formats
                    if (msgText.getTextId() == 5) {
                        dataField.setLength(yellowPagesFormat);
                    } else if (msgText.getTextId() == 6) {
                        dataField.setLength(contentSignFormat);
                    } else if (msgText.getTextId() == 7) {
                        dataField.setLength(incomingNumberFormat);
                    } else {
                        // Any id other than 5, 6 or 7 gets a fixed length of 2.
                        dataField.setLength(2);
                    }
                    dataField.label = msgText.getText();
                    fields.add(dataField);
                }
            }
        }

        section.fields = fields;
        section.name = senderNumber;
        return section;
    }

    /**
     * Encodes a number; values above 127 are split into a high part (offset by 128)
     * and the low seven bits.
     */
    public static String encodeNumber(int num) {
        // Values up to 127, negatives included, take the single hex byte path below.
        if (num > 127) {
            // For 300, rank0 = 300 & 0x7f = 44 and rank1 = (300 >> 7) + 128 = 130; the hex of 130
            // is placed first in the builder and 44 is appended to it through CommandHelper.
            int rank0 = (num & 0x7f);
            // rank1 passes 255 once num reaches 16384, since 16384 >> 7 is 128 and 128 + 128 is
            // 256.
            int rank1 = (num >> 7) + 128;
            return CommandHelper.appendValue(rank0,
                    new StringBuilder().append(BelbeLorLiteCommandUtil.byteToHex(rank1)));
        }
        return BelbeLorLiteCommandUtil.byteToHex(num);
    }

}
