/*
 * Implements the selector library's global engine factory by returning null from all ten methods,
 * including the result-listener getter. No engine, loader, compressor, player, layout listener or
 * callback is supplied from here. Each request that opens the selector has to set what it needs
 * itself, as PhotoPicker.openGallery does with its Glide image engine.
 */
package com.elvitec.android.health.utils.photoUtil;

import com.luck.picture.lib.basic.IBridgeLoaderFactory;
import com.luck.picture.lib.engine.CompressEngine;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.ExtendLoaderEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.engine.SandboxFileEngine;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.engine.VideoPlayerEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnInjectLayoutResourceListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

/**
 * 图片选择库的全局引擎: 应用不提供全局引擎, 各处打开图片选择时自行设置, 这里全部返回 null
 */
public class PictureEngine implements PictureSelectorEngine {

    @Override
    public ImageEngine createImageLoaderEngine() {
        // Returns null, so image loading depends on the engine each request sets.
        return null;
    }

    @Override
    public CompressEngine createCompressEngine() {
        return null;
    }

    @Override
    public CompressFileEngine createCompressFileEngine() {
        return null;
    }

    @Override
    public ExtendLoaderEngine createLoaderDataEngine() {
        return null;
    }

    @Override
    public VideoPlayerEngine createVideoPlayerEngine() {
        return null;
    }

    @Override
    public IBridgeLoaderFactory onCreateLoader() {
        return null;
    }

    @Override
    public SandboxFileEngine createSandboxFileEngine() {
        return null;
    }

    @Override
    public UriToFileTransformEngine createUriToFileTransformEngine() {
        return null;
    }

    @Override
    public OnInjectLayoutResourceListener createLayoutResourceListener() {
        return null;
    }

    @Override
    public OnResultCallbackListener<LocalMedia> getResultCallbackListener() {
        // No global result listener, so results are read in the calling activity's
        // onActivityResult.
        return null;
    }
}
