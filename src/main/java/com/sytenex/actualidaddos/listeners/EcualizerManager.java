/*
 * Drives equalizer animations from player events. Playing or resuming starts them, while
 * preparing, pause, completion, release or error stops them and rewinds them to the first frame.
 * Two drawables are handled: the one passed to each instance, and a static one set through
 * setmContentDetailEcualizer. Every instance shares the static one, so the last one set is the one
 * all instances update. Each change is posted to the activity's UI thread with runOnUiThread, and
 * onForward only brings the static animation in line with the instance one.
 */
package com.sytenex.actualidaddos.listeners;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;

import com.sytenex.playercore.audioplayer.player.listeners.PlayerControl;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerEventListener;
import com.sytenex.ztnr.model.Asset;

/**
 * clase que controla el ecualizador de sonido
 */
public class EcualizerManager implements PlayerEventListener {

	private Activity act;
	 /**
	  * Owned by this instance and never null-checked, so the constructor must receive a non-null
	  * drawable.
	  */
	 final AnimationDrawable animationDrawable;

	/**
	 * Shared by all instances. It may be null, and each callback checks it before touching it.
	 */
	private static AnimationDrawable mContentDetailEcualizer;

	public EcualizerManager(Activity act, AnimationDrawable animationDrawable) {
		super();
		this.act = act;
		this.animationDrawable = animationDrawable;
	}

	@Override
	public void onPreparing(Asset asset, PlayerControl control) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// stop() alone would leave the current frame showing, so selectDrawable(0) returns
				// to the first frame and the equalizer looks idle.
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
					animationDrawable.selectDrawable(0);
				}
				if (mContentDetailEcualizer != null
						&& mContentDetailEcualizer.isRunning()) {
					mContentDetailEcualizer.stop();
					mContentDetailEcualizer.selectDrawable(0);
				}
			}
		});

	}

	@Override
	public void onPlayBegins(Asset asset, int position) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Starting only when the animation is not running avoids restarting one that is
				// already in progress.
				if (!animationDrawable.isRunning()) {
					animationDrawable.start();
				}
				if (mContentDetailEcualizer != null
						&& !mContentDetailEcualizer.isRunning()) {
					mContentDetailEcualizer.start();
				}
			}
		});

	}

	@Override
	public void onResume(Asset asset, int position) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!animationDrawable.isRunning()) {
					animationDrawable.start();
				}
				if (mContentDetailEcualizer != null
						&& !mContentDetailEcualizer.isRunning()) {
					mContentDetailEcualizer.start();
				}
			}
		});	

	}

	@Override
	public void onCompletion(Asset asset) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
					animationDrawable.selectDrawable(0);
				}
				if (mContentDetailEcualizer != null
						&& mContentDetailEcualizer.isRunning()) {
					mContentDetailEcualizer.stop();
					mContentDetailEcualizer.selectDrawable(0);
				}
			}
		});
	}

	@Override
	public void onRelease() {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
					animationDrawable.selectDrawable(0);
				}
				if (mContentDetailEcualizer != null
						&& mContentDetailEcualizer.isRunning()) {
					mContentDetailEcualizer.stop();
					mContentDetailEcualizer.selectDrawable(0);
				}
			}
		});
	}

	@Override
	public void onPause(Asset asset, int position) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
					animationDrawable.selectDrawable(0);
				}
				if (mContentDetailEcualizer != null
						&& mContentDetailEcualizer.isRunning()) {
					mContentDetailEcualizer.stop();
					mContentDetailEcualizer.selectDrawable(0);
				}
			}
		});

	}

	@Override
	public void onForward(Asset asset, int position) {

		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Copies the instance animation's state to the shared one. If the instance one is
				// stopped, the shared one stops and rewinds; if it runs, the shared one starts;
				// when both already match, nothing changes.
				if (mContentDetailEcualizer != null) {
					if (!animationDrawable.isRunning()
							&& mContentDetailEcualizer.isRunning()) {
						mContentDetailEcualizer.stop();
						mContentDetailEcualizer.selectDrawable(0);
					} else if (animationDrawable.isRunning()
							&& ! mContentDetailEcualizer.isRunning()) {
						mContentDetailEcualizer.start();
					}
				}
			}
		});

	}

	@Override
	public void onError(Asset asset, String errorMessage) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
					animationDrawable.selectDrawable(0);
				}
				if (mContentDetailEcualizer != null
						&& mContentDetailEcualizer.isRunning()) {
					mContentDetailEcualizer.stop();
					mContentDetailEcualizer.selectDrawable(0);
				}
			}
		});

	}

	@Override
	public void onConfigurationChanged() {

	}

	/**
	 * Replaces the shared drawable for all instances, and null is allowed, which turns off its
	 * updates. The previous drawable is dropped without being stopped.
	 */
	public static void setmContentDetailEcualizer(
			AnimationDrawable mContentDetailEcualizer, int currentVolume) {
		EcualizerManager.mContentDetailEcualizer = mContentDetailEcualizer;
	}

}
