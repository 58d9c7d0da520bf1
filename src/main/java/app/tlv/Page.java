/*
 * Holds one page of message content: its number, image and text lists, and whether more pages
 * follow. The constructor keeps the caller's list references rather than copying them.
 */
package app.tlv;

import com.altania.tdcommonmodel.datatypes.MsgImage;
import com.altania.tdcommonmodel.datatypes.MsgText;

import java.util.ArrayList;

public class Page {
    public int pageNumber;
    public ArrayList<MsgImage> images;
    public ArrayList<MsgText> texts;
    public boolean hasMore;

    public Page(int pageNumber, ArrayList<MsgImage> images, ArrayList<MsgText> texts, boolean hasMore) {
        this.pageNumber = pageNumber;
        this.images = images;
        this.texts = texts;
        this.hasMore = hasMore;
    }

    //自动装箱
    public void setHasMore(boolean more) {
        this.hasMore = Boolean.valueOf(more);
    }
}
