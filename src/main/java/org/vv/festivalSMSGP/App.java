package org.vv.festivalSMSGP;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * Starts Fresco, which every image of the app (SimpleDraweeView) goes through.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco's Java-only pipeline: heap memory chunks and no native libraries, so images load
        // on a phone and on a desktop JVM alike.
        ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        // Set on the builder before build(). Initialising in Application.onCreate means Fresco is
        // ready before any SimpleDraweeView is inflated.
        config.experiment().setNativeCodeDisabled(true);
        Fresco.initialize(this, config.build());
    }
}
