// Stand-in for PdfViewPager's PDFPagerAdapter (es.voghdev.pdfviewpager, not on Maven Central):
// draws each page of a PDF file into a bitmap the width of the screen, handing the drawing on to
// Apache PDFBox (the host has no PDF engine behind android.graphics.pdf.PdfRenderer).
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class PDFPagerAdapter extends PagerAdapter {
    private final Context context;
    private PDDocument document;

    public PDFPagerAdapter(Context context, String pdfPath) {
        this.context = context;
        try {
            document = Loader.loadPDF(new File(pdfPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return document != null ? document.getNumberOfPages() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        try {
            float scale = width / document.getPage(position).getMediaBox().getWidth();
            BufferedImage page = new PDFRenderer(document).renderImage(position, scale, ImageType.RGB);
            int[] pixels = page.getRGB(0, 0, page.getWidth(), page.getHeight(), null, 0, page.getWidth());
            imageView.setImageBitmap(Bitmap.createBitmap(pixels, page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));
        } catch (IOException e) {
            e.printStackTrace();
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void close() {
        try {
            if (document != null) {
                document.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
