/*
 * Variant of the companion library's tracks chooser dialog that shows and dismisses without
 * failing after the host has saved its state, plus a factory method that packs the media into the
 * dialog's arguments.
 */
package es.sytenex.modules.chromecastlib.dialogs;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.libraries.cast.companionlibrary.utils.Utils;

public class TracksChooserDialog extends com.google.android.libraries.cast.companionlibrary.cast.tracks.ui.TracksChooserDialog {

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            // The transaction is committed with state loss allowed, so a late show does not throw;
            // any IllegalStateException is only logged and then ignored.
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch(IllegalStateException ex){
            Log.d("TracksChooserDialog", "Exception", ex);
        }
    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    public static TracksChooserDialog newInstance(MediaInfo mSelectedMedia) {
        TracksChooserDialog dialog = new TracksChooserDialog();
        Bundle args = new Bundle();
        // The media is stored as a bundle under the "media" key.
        args.putBundle("media", Utils.mediaInfoToBundle(mSelectedMedia));
        dialog.setArguments(args);

        return dialog;
    }
}
