/*
 * Receives ad settings: a reload value, a size and a type.
 */
package com.dalmetec.store.callback;

public interface SuggestAppviewListener {
    void addAdReload(Long reload);
    void addAdSize(Integer size);
    void addAdType(String type);
}
