/*
 * Binds the player views of an AudioPlayerActivity (or subclass) to its fields, and clears those
 * fields again. bind looks up each view by id through the finder and casts it to the declared
 * field type, and unbind sets the same fields back to null. Whenever the layout ids or the
 * activity's bound fields change, both methods must change with them.
 */
package com.sytenex.actualidaddos.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sytenex.actualidaddos.R;

// Classes generadas por ButterKnife

public class AudioPlayerActivity$$ViewBinder<T extends AudioPlayerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so every id listed must be present in source. The quoted
   * text names the target field in the error ButterKnife reports when a view is absent. Several
   * ids differ from their field names (player_cross to stopIcon, tv_timer to audio_current,
   * iv_gif_modulation to mEcualizer), so renaming one side means editing both the id argument and
   * the description.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.play_icon, "field 'playIcon'");
    target.playIcon = finder.castView(view, R.id.play_icon, "field 'playIcon'");
    view = finder.findRequiredView(source, R.id.pause_icon, "field 'pauseIcon'");
    target.pauseIcon = finder.castView(view, R.id.pause_icon, "field 'pauseIcon'");
    view = finder.findRequiredView(source, R.id.player_cross, "field 'stopIcon'");
    target.stopIcon = finder.castView(view, R.id.player_cross, "field 'stopIcon'");
    view = finder.findRequiredView(source, R.id.audio_seekBar, "field 'audioSeekBar'");
    target.audioSeekBar = finder.castView(view, R.id.audio_seekBar, "field 'audioSeekBar'");
    view = finder.findRequiredView(source, R.id.tv_timer, "field 'audio_current'");
    target.audio_current = finder.castView(view, R.id.tv_timer, "field 'audio_current'");
    view = finder.findRequiredView(source, R.id.timer_duration, "field 'audio_duration'");
    target.audio_duration = finder.castView(view, R.id.timer_duration, "field 'audio_duration'");
    view = finder.findRequiredView(source, R.id.progressbar_player, "field 'expandedProgressBar'");
    target.expandedProgressBar = finder.castView(view, R.id.progressbar_player, "field 'expandedProgressBar'");
    view = finder.findRequiredView(source, R.id.progressbar_collapsed_player, "field 'collapsedProgressBar'");
    target.collapsedProgressBar = finder.castView(view, R.id.progressbar_collapsed_player, "field 'collapsedProgressBar'");
    // basePlayer is declared as a plain View, so the found view is assigned directly without a
    // castView call.
    view = finder.findRequiredView(source, R.id.base_player, "field 'basePlayer'");
    target.basePlayer = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'titleExpanded'");
    target.titleExpanded = finder.castView(view, R.id.tv_title, "field 'titleExpanded'");
    view = finder.findRequiredView(source, R.id.title_collapsed, "field 'titleCollapsed'");
    target.titleCollapsed = finder.castView(view, R.id.title_collapsed, "field 'titleCollapsed'");
    view = finder.findRequiredView(source, R.id.circular_play_icon, "field 'collapsedPlayIcon'");
    target.collapsedPlayIcon = finder.castView(view, R.id.circular_play_icon, "field 'collapsedPlayIcon'");
    view = finder.findRequiredView(source, R.id.circular_pause_icon, "field 'collapsedPauseIcon'");
    target.collapsedPauseIcon = finder.castView(view, R.id.circular_pause_icon, "field 'collapsedPauseIcon'");
    view = finder.findRequiredView(source, R.id.audio_player_collapsed, "field 'collapsedPlayer'");
    target.collapsedPlayer = finder.castView(view, R.id.audio_player_collapsed, "field 'collapsedPlayer'");
    view = finder.findRequiredView(source, R.id.audio_player_expanded, "field 'expandedPlayer'");
    target.expandedPlayer = finder.castView(view, R.id.audio_player_expanded, "field 'expandedPlayer'");
    view = finder.findRequiredView(source, R.id.iv_collapse, "field 'collapseButton'");
    target.collapseButton = finder.castView(view, R.id.iv_collapse, "field 'collapseButton'");
    view = finder.findRequiredView(source, R.id.iv_expand, "field 'expandButton'");
    target.expandButton = finder.castView(view, R.id.iv_expand, "field 'expandButton'");
    view = finder.findRequiredView(source, R.id.iv_gif_modulation, "field 'mEcualizer'");
    target.mEcualizer = finder.castView(view, R.id.iv_gif_modulation, "field 'mEcualizer'");
    view = finder.findRequiredView(source, R.id.progressBarCollapsed, "field 'progressBarCollapsed'");
    target.progressBarCollapsed = finder.castView(view, R.id.progressBarCollapsed, "field 'progressBarCollapsed'");
    view = finder.findRequiredView(source, R.id.progressBarExpanded, "field 'progressBarExpanded'");
    target.progressBarExpanded = finder.castView(view, R.id.progressBarExpanded, "field 'progressBarExpanded'");
  }

  /**
   * Nulls exactly the twenty fields that bind assigns, which releases the activity's references to
   * its views. Any field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.playIcon = null;
    target.pauseIcon = null;
    target.stopIcon = null;
    target.audioSeekBar = null;
    target.audio_current = null;
    target.audio_duration = null;
    target.expandedProgressBar = null;
    target.collapsedProgressBar = null;
    target.basePlayer = null;
    target.titleExpanded = null;
    target.titleCollapsed = null;
    target.collapsedPlayIcon = null;
    target.collapsedPauseIcon = null;
    target.collapsedPlayer = null;
    target.expandedPlayer = null;
    target.collapseButton = null;
    target.expandButton = null;
    target.mEcualizer = null;
    target.progressBarCollapsed = null;
    target.progressBarExpanded = null;
  }
}
