package com.dalmetec.store.view;

public class SuggestAppView {
    /**
     * Told of a tap on a suggested app, before its link opens.
     */
    public interface AdsListener {
        void OnClick(String link, String packageName);
    }
}
