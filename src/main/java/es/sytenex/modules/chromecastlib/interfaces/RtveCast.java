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

    void init(CustomMediaRouteButton mediaRouteButton, String assetId, String channelId, String urlImageVideo, String slugChannel, String urlVideo, CastListener mCastListener);

    void init(CustomMediaRouteButton mediaRouteButton, String assetId, String urlVideo, List<SubtitleCast>subtitleList, String urlImageVideo, String slugChannel, String titleVideo, CastListener mCastListener);

    void build(Activity activity);

    void resume();

    void stop();

    boolean isChromeCastConnected();

    String getRemoteMediaLoaded();

    void castEnableSubtitles(boolean enableSubtitles);

    int getCurrentPosition();

    boolean isPlaying();

    boolean isRemoteMediaLoaded();

    void setCastIcons(Integer playIcon, Integer pauseIcon, Integer stopIcon, Integer forwardIcon, Integer rewindIcon, Integer bufferIcon);

    void setChromecastControls(CastViewList playViews, CastViewList pauseViews, CastViewList stopViews,
                               CastViewList loadingViews, SeekBar seekBar, TextView currentTimeView,
                               TextView totalTimeView, TextView titleVideo);


}
