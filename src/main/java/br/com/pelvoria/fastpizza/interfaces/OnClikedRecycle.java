/*
 * Callback that reports which list position was clicked, by index.
 */
package br.com.pelvoria.fastpizza.interfaces;

public interface OnClikedRecycle {

    public void onItemClicked(int index);
}
