/*
 * Passes every Glide setup call to one MelvodexImageGlideModule created with this object, and the
 * constructor's context is not used. Whether manifest modules are parsed is left to that module.
 * getExcludedModuleClasses returns an empty set, so no module class is excluded.
 */
package com.bumptech.glide;

import android.content.Context;

import com.melvodex.base.MelvodexImageGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor writes for the app's AppGlideModule (the build runs no
 * annotation processor over Kotlin): Glide looks this class up by name and hands it the app's
 * module.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MelvodexImageGlideModule appGlideModule = new MelvodexImageGlideModule();

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }
}
