/*
 * Static helpers that load a picture from a path or other model object into an ImageView through
 * Glide. Each one fixes a scale mode, a fallback drawable, a disk caching policy and whether a
 * cross-fade runs. They share no state, and each call builds a fresh request bound to the given
 * context.
 */
package com.elvitec.android.health.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.elvitec.android.health.R;

public class ImageLoader {

	/**
	 * 加载图片，使用默认图片
	 */
	public static void loadImageWithError(Context context, Object picPath, @DrawableRes int defaultImageId, ImageView imageView) {
		// The same drawable serves as placeholder and error image, so the default shows while
		// loading and stays on failure. Full disk caching is used.
		Glide.with(context)
				.load(picPath)
				.apply(new RequestOptions()
						.fitCenter()
						.dontAnimate()
						.error(defaultImageId)
						.placeholder(defaultImageId)
						.diskCacheStrategy(DiskCacheStrategy.ALL))
				.into(imageView);
	}

	/**
	 * 加载个人头像，使用默认头像
	 */
	public static void loadPersonHead(Context context, Object picPath, ImageView imageView) {
		// Only an error drawable is set, with no placeholder.
		Glide.with(context)
				.load(picPath)
				.apply(new RequestOptions()
						.fitCenter()
						.dontAnimate()
                           .error(R.drawable.person_icon_head0_small)
						.diskCacheStrategy(DiskCacheStrategy.ALL))
				.into(imageView);
	}

	/**
	 * 加载带渐变效果的图片
	 */
	public static void loadImageTransition(Context context, Object picPath, @DrawableRes int defaultImageId, ImageView imageView) {
		// Crops to fill the view, then cross-fades in over 800 ms once the image arrives.
		Glide.with(context)
				.load(picPath)
				.apply(new RequestOptions().centerCrop().error(defaultImageId).placeholder(defaultImageId).dontAnimate()
						.diskCacheStrategy(DiskCacheStrategy.ALL))
				.transition(new DrawableTransitionOptions().crossFade(800))
				.into(imageView);
	}

	/**
	 * 加载占位张图-默认图
	 */
	public static void loadPicPlaceholder(Context context, Object picPath, ImageView imageView) {
		Glide.with(context)
				.load(picPath)
				.apply(new RequestOptions()
						.centerCrop()
						.error(R.drawable.pic_tianjia_suolve)
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.ALL))
				.transition(new DrawableTransitionOptions().crossFade(800))
				.into(imageView);
	}

	/**
	 * 按指定配置加载带渐变效果的图片
	 *
	 * @param options 为空时不附加配置
	 */
	public static void loadImageWithOptions(Context context, Object picPath, ImageView imageView, RequestOptions options) {
		RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(picPath);
		// With null options, Glide's defaults apply, with no caching policy or error drawable set
		// here.
		RequestBuilder<Drawable> drawableTypeRequest = options != null ? requestBuilder.apply(options) : requestBuilder;
		// A thumbnail at 0.1 of full size loads first and shows until the full image replaces it,
		// with a 600 ms cross-fade.
		drawableTypeRequest.thumbnail(0.1f)
				.transition(new DrawableTransitionOptions().crossFade(600))
				.into(imageView);
	}

	/**
	 * 加载图片
	 */
	public static void loadImageFade(Context context, Object picPath, @DrawableRes int defaultImageId, ImageView imageView) {
		// No scale transform or placeholder is set, only the error drawable and an 800 ms fade.
		Glide.with(context)
				.load(picPath)
				.apply(new RequestOptions()
						.error(defaultImageId)
						.dontAnimate()
						.diskCacheStrategy(DiskCacheStrategy.ALL))
				.transition(new DrawableTransitionOptions().crossFade(800))
				.into(imageView);
	}

	/**
	 * 加载图片，默认显示应用图标
	 */
	public static void loadLauncherImage(Context context, Object picPath, ImageView imageView) {
		// The app launcher icon is both placeholder and error image, with a short 200 ms fade.
		Glide.with(context)
				.load(picPath)
				.apply(new RequestOptions()
						.centerCrop()
						.error(R.mipmap.ic_launcher)
						.placeholder(R.mipmap.ic_launcher)
						.diskCacheStrategy(DiskCacheStrategy.ALL))
				.transition(new DrawableTransitionOptions().crossFade(200))
				.into(imageView);
	}
}
