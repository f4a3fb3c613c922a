// Stand-in for the Cast Companion Library (com.google.android.libraries.cast.companionlibrary, not
// served by any registry here): a dialog listing the text tracks of the media in its "media"
// argument (a Utils.mediaInfoToBundle bundle); picking one, or none, makes it the active track on
// the cast device through VideoCastManager. It also has dismissAllowingStateLoss, which the
// support-v4 r7 DialogFragment served here lacks (later ones have it).
package com.google.android.libraries.cast.companionlibrary.cast.tracks.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TracksChooserDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MediaInfo media = Utils.bundleToMediaInfo(getArguments().getBundle("media"));
        final List<MediaTrack> textTracks = new ArrayList<MediaTrack>();
        if (media.getMediaTracks() != null) {
            for (MediaTrack track : media.getMediaTracks()) {
                // Only text tracks; the library's dialog also lists audio tracks.
                if (track.getType() == MediaTrack.TYPE_TEXT) {
                    textTracks.add(track);
                }
            }
        }
        String[] names = new String[textTracks.size() + 1];
        names[0] = "None";
        for (int i = 0; i < textTracks.size(); i++) {
            names[i + 1] = textTracks.get(i).getName();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("Subtitles")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<MediaTrack> selected = which == 0 ? Collections.<MediaTrack>emptyList()
                                : Collections.singletonList(textTracks.get(which - 1));
                        // Applies on the tap; the library's dialog waits for its OK button.
                        VideoCastManager.getInstance().setActiveTracks(selected);
                    }
                })
                .create();
    }

    /** Closes the dialog and removes the fragment, allowing state loss (r7's onDismiss does both). */
    public void dismissAllowingStateLoss() {
        onDismiss(getDialog());
    }
}
