/*
 * Lets a view show and hide a loading indicator on request.
 */
package com.sytenex.playercore.audioplayer.view;

public interface LoadingView {
    void showLoading();

    void hideLoading();
}
