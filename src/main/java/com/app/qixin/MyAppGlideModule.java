/*
 * Declares the app's Glide module and turns off Glide's legacy manifest module lookup.
 */
package com.app.qixin;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

}
