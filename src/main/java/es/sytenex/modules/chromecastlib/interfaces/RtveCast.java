/*
 * Contract for a cast controller. The init overloads take a media route button and, optionally, an
 * asset id, video URL, subtitle list, title, channel slug, image URL and listener. build takes an
 * activity. The other methods report connection, loaded media, position and playback state, turn
 * subtitles on or off, and set the route-button icons and the playback control views.
 */
package es.sytenex.modules.chromecastlib.interfaces;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import es.sytenex.modules.chromecastlib.CastListener;
import es.sytenex.modules.chromecastlib.CastViewList;
import es.sytenex.modules.chromecastlib.CustomMediaRouteButton;
import es.sytenex.modules.chromecastlib.model.SubtitleCast;

import java.util.List;

public interface RtveCast {

    void init(CustomMediaRouteButton mediaRouteButton);

    void init(CustomMediaRouteButton mediaRouteButton, String assetId, String urlVideo, String titleVideo, String slugChannel, String urlImageVideo, CastListener mCastListener);

    /**
     * Same as the previous overload, with a list of SubtitleCast entries added after the video
     * URL.
     */
    void init(CustomMediaRouteButton mediaRouteButton, String assetId, String urlVideo, List<SubtitleCast>subtitleList, String titleVideo, String slugChannel, String urlImageVideo, CastListener mCastListener);

    void build(Activity activity);

    void resume();

    void stop();

    boolean isChromeCastConnected();

    String getRemoteMediaLoaded();

    void castEnableSubtitles(boolean enableSubtitles);

    int getCurrentPosition();

    boolean isPlaying();

    boolean isRemoteMediaLoaded();

    void setCastIcons(Integer connectedIcon, Integer disconnectedIcon, Integer mediaLoadedIcon, Integer connecting1Icon, Integer connecting2Icon, Integer connecting3Icon);

    void setChromecastControls(CastViewList playViews, CastViewList pauseViews, CastViewList stopViews,
                               CastViewList tracksChooserViews, SeekBar seekBar, TextView totalTimeView,
                               TextView currentTimeView, TextView timeLeftView);


}
