/*
 * An abstract pull-to-refresh header. A subclass builds its own views and is driven from outside
 * through four hooks: the page's options, each pull offset, state changes and the refresh. The two
 * helpers start or stop a frame animation and do nothing on null, so a drawable that was never
 * loaded can be passed as it is.
 */
package com.oblafen.mUIPullRefresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * The header that the engine's pull-to-refresh shows above the page and drives through these hooks.
 */
public abstract class CusHeadView extends RelativeLayout {

	public CusHeadView(Context context) {
		super(context);
	}

	/** The header's options, from the page's call. */
	protected abstract void onSetRefreshInfo(UZModuleContext moduleContext);

	/** The pull was released far enough, and the page refreshes. */
	protected abstract void onRefresh();

	/** The header is pulled scrollY px (negative downwards). */
	protected abstract void onScrollY(int scrollY);

	protected abstract void onStateChange(int state);

	protected void startAnim(AnimationDrawable anim) {
		if (anim != null) {
			anim.start();
		}
	}

	protected void stopAnim(AnimationDrawable anim) {
		if (anim != null) {
			anim.stop();
		}
	}
}
