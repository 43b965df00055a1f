/*
 * Receives a Drawable loaded by Glide and sets it as the background of the ManagerActivity's
 * support action bar, then calls setBackOnToolbar on that activity; nothing happens when Glide
 * clears the load.
 */
package br.com.pelvoria.fastpizza;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class ImagemCabecalhoTarget extends CustomTarget<Drawable> {

    final ManagerActivity managerActivity;

    ImagemCabecalhoTarget(ManagerActivity activity) {
        managerActivity = activity;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        managerActivity.getSupportActionBar().setBackgroundDrawable(resource);
        managerActivity.setBackOnToolbar();
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }
}
