/*
 * Marks the app's AppGlideModule so Glide's annotation processor generates the GlideApp API, with
 * no custom options.
 */
package br.com.pelvoria.fastpizza.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
