/*
 * Generic one-method callback that receives a result of type T once it is ready.
 */
package com.allevia.quran.reader.interfaceUtils;

public interface OnResultReadyCallback<T> {
    void onReady(T result);
}
