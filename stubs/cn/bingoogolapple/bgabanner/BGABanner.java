// Stand-in for BGABanner (cn.bingoogolapple:bga-banner, not on Maven Central): pages through local
// drawable images, each scaled down to the given size.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class BGABanner extends RelativeLayout {
    private final ViewPager mViewPager;

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Unlike the real BGABanner, which by default loops and auto-plays its pages and draws
     * indicator points, this stub only sets a plain ViewPager adapter, and it never reads the
     * size's minimum width and height.
     */
    public void setData(final BGALocalImageSize localImageSize, final ImageView.ScaleType scaleType, final int... resIds) {
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return resIds.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(scaleType);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(), resIds[position], options);
                int sampleSize = 1;
                while (options.outWidth / (sampleSize * 2) >= localImageSize.getMaxWidth()
                        && options.outHeight / (sampleSize * 2) >= localImageSize.getMaxHeight()) {
                    sampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), resIds[position], options));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
