package com.sytenex.playercore.audioplayer.player.listeners;

import android.app.Activity;

import com.sytenex.playercore.audioplayer.utils.Subtitle;
import com.sytenex.playercore.audioplayer.utils.SubtitlesParser;
import com.sytenex.playercore.audioplayer.utils.listeners.SubtitleListener;
import com.sytenex.ztnr.model.Asset;

import java.util.List;

public class SubtitleManager implements PlayerEventListener {
    public static final String TAG = "SubtitleManager";
    final Activity activity;
    final OnSubtitleDetect mOnSubtitleDetect;

    private List<Subtitle> mSubtitles;
    private int mLastSubtitle;
    private Asset mAsset;
    private int lastPosition;

    public SubtitleManager(Activity activity, OnSubtitleDetect onSubtitleDetect ) {
        this.activity = activity;
        this.mOnSubtitleDetect = onSubtitleDetect;
    }

    @Override
    public void onPreparing(Asset asset, PlayerControl playerControl) {
        if( playerControl != null ){

            if( mOnSubtitleDetect != null ) {
                // Subtitles are re-parsed only when the asset id differs from the previous one;
                // preparing the same asset again, with no release between, keeps the earlier list.
                if( asset != null && ( mAsset == null || !(asset.getId().equals( mAsset.getId() )) ) ) {
                    SubtitlesParser.subtitlesParser(activity, asset.getId(), new SubtitleListener() {
                        @Override
                        public void setSubtitle(List<Subtitle> subtitlesArray, String vtt) {
                            mSubtitles = subtitlesArray;
                            // A new list restarts the search index, since an index into the old
                            // list could exceed the new list's size.
                            mLastSubtitle = 0;
                            if( mSubtitles == null || mSubtitles.size() == 0 ){
                                mOnSubtitleDetect.enableSubtitles( null );
                            } else {
                                mOnSubtitleDetect.enableSubtitles( vtt );
                            }
                        }
                    });
                }
            }

            // Stored even when mOnSubtitleDetect is null, so the id comparison above always refers
            // to the last prepared asset.
            mAsset = asset;
        }
    }

    @Override
    public void onPlayBegins(Asset asset, int maxDuration) { }

    @Override
    public void onResume(Asset asset, int currentPosition) { }

    @Override
    public void onRelease() {
        // Clearing the list makes onForward skip all subtitle work until a new parse delivers one;
        // forgetting the asset lets the next preparing of it parse again.
        mSubtitles = null;
        mAsset = null;
    }

    @Override
    public void onCompletion(Asset asset) { }

    @Override
    public void onPause(Asset asset, int currentPosition) { }

    @Override
    public void onForward(Asset asset, int currentPosition) {

        if( mOnSubtitleDetect != null && mSubtitles != null && mSubtitles.size() > 0 ) {

            // Seeking backwards: restart the search from the first subtitle
            if( lastPosition > currentPosition ) {
                mLastSubtitle = 0;
            }

            checkSubtitle( currentPosition );

            lastPosition = currentPosition;
        }

    }

    // Scans from the last shown subtitle; clears the text when the position falls before the next one
    // or after the last one
    private void checkSubtitle( int currentPosition ) {

        boolean end = false;

        // Because the scan starts at mLastSubtitle, a forward jump past several cues still finds
        // the right one, while a backward jump needs the reset done in onForward.
        for( int i = mLastSubtitle; i < mSubtitles.size() && end == false; i++ ) {

            long from = mSubtitles.get( i ).getStart();
            long to = mSubtitles.get( i ).getEnd();

            // Both bounds are inclusive, so a position exactly on a cue's end still shows that
            // cue; the first matching cue from mLastSubtitle wins.
            if ( currentPosition >= from && currentPosition <= to ) {
                end = true;
                mLastSubtitle = i;

                String text = mSubtitles.get( i ).getText();
                if( text != null ) {
                    mOnSubtitleDetect.onSubtitleDetect(text);
                }
            } else if( currentPosition < from ) {
                // Cues are assumed ordered by start time, so once the position is before a cue's
                // start no later cue can match and the scan stops.
                end = true;
                mOnSubtitleDetect.onSubtitleDetect( null );
            }

        }

        // Past the last cue no branch above ran, so the last text is cleared here.
        if( end == false ) {
            mOnSubtitleDetect.onSubtitleDetect( null );
        }

    }


    @Override
    public void onError(Asset asset, String errorMsg) {

    }

    @Override
    public void onConfigurationChanged() { }

}
