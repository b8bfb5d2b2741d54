/*
 * Builds a pull-to-refresh header that shows either a horizontal gallery of entries or an
 * empty-state panel, configured from the JSON options of a UZModuleContext. onSetRefreshInfo
 * stores that context, sets the background, then inflates or refreshes the layout, adding it as a
 * child only once. While dragging, onScrollY turns the pull distance into a fraction of 127dp and
 * uses it to grow the dot indicator, slide and fade the row that holds it, and lower the gallery
 * row into place. onRefresh and onRelease put those paddings back. Taps and long presses report to
 * the script through the context's success callback, each with its own result value.
 */
package com.oblafen.mUIPullRefresh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MTCusHeadView extends CusHeadView {

	private View mTotalView;
	private ImageView mImageView;
	private RelativeLayout mNoneContentRl; //没数据的情况
	private RelativeLayout mExpantRl; //有数据的情况
	private Bitmap mPullImg;
	private AnimationDrawable mLoadAnim;
	private AnimationDrawable mTransformAnim;
	/**
	 * Guards addView in addPullLayout, so calling onSetRefreshInfo again never attaches mTotalView
	 * a second time.
	 */
	private boolean isAreadyAddView = false;
	private static final int TRANSFORM_DURATION = 100;
	private static final int LOAD_DURATION = 50;
	private static final int PADDING = 7;
	/**
	 * Last state passed to onStateChange; onStateTransform only starts the transform animation
	 * when it is 0.
	 */
	private int mLastState;
	private Context mContext;
	private List<GalleryEntity> mDatas;
	private MyHorizontalScrollView mMyHorizontalScrollView;
	private HorizontalScrollViewAdapter mAdapter;
	private JsParamsUtil mJsParamsUtil;
	private AnimationSet mAnimationSet;
	private TextView mRecentlyTv;
	private LinearLayout mRecentlyToLL;
	/**
	 * The -40 is replaced in the constructor by minus half of 79dp. That is the top padding that
	 * keeps the gallery row raised during the first half of a pull.
	 */
	private int mRecentlyToLLFirPadding = -40;
	private boolean isRecentlyIsDoAnimation = false;
	private boolean isAutoPull = false;
	private int mDotMarginBottom = 13;
	private String synString = "syn";
	/**
	 * Raw screen coordinates of the latest touch on a gallery item, written by the item touch
	 * listener and sent with a long press.
	 */
	private int mTouchX;
	private int mTouchY;
	private int mLastScrollY = 0;
	private LayoutInflater mInflater;
	private ExpendPoint mExpendPoint;
	private UZModuleContext mModuleContext;
	/**
	 * Set to 127dp by initLayoutParams and used as the header height. measuredHeight also writes
	 * it.
	 */
	private int mTotalViewHeight;
	
	/*
	 *   下拉刷新View属性设置
	 *   
	 *   方法：
	 *      onSetRefreshInfo:设置view属性
	 *      onRefresh:下拉释放时候刷新经过
	 *      onScrollY:滑动过程中回调经过
	 *      onStateChange::头部状态改变经过
	 *      
	 */
	public MTCusHeadView(Context context) {
		super(context);
		mContext = context;
		mDatas=new ArrayList<GalleryEntity>();
		mInflater = LayoutInflater.from(mContext);
		mJsParamsUtil = JsParamsUtil.getInstance();
		Log.d("bay", "=========MTCusHeadViewMTCusHeadView==========");
		// For example, at density 2, 79dp is 158px, so the padding becomes -79.
		mRecentlyToLLFirPadding = -UZUtility.dipToPix(79)/2;
		int expantHeight = UZUtility.dipToPix(30);
		int expendRLHeight = UZUtility.dipToPix(50);
		// Top padding of mExpantRl at exactly half a pull, matching the first-half formula in
		// onScrollY so the second half starts without a jump. At density 2: 100 - 60 - (127 -
		// 60)/2 = 40 - 33 = 7px.
		mDotHalfPaddingGap = expendRLHeight - expantHeight - (UZUtility.dipToPix(127)/2 - expantHeight)/2;
	}
	@Override
	protected void onSetRefreshInfo(UZModuleContext moduleContext) {
		Log.d("bay", "=========onSetRefreshInfoonSetRefreshInfo==========");
		mModuleContext = moduleContext;
		initBgColor();
		addPullLayout();
	}
	@Override
	protected void onRefresh() {
		Log.d("bay", "=========onRefresh==========");
		// With the empty-state panel showing, onScrollY moved nothing, so there is nothing to
		// reset.
		if(mNoneContentRl!=null&&mNoneContentRl.getVisibility()==View.VISIBLE){
			
		}else{
			// Undoes what onScrollY did to the dot row: hides the dot, restores full opacity and
			// sets the top padding to zero.
			if (mExpendPoint != null) {
				mExpendPoint.setVisibility(View.INVISIBLE);
				mExpantRl.setAlpha(1f);
				int pLeft = mExpantRl.getPaddingLeft();
				int pbottom = mExpantRl.getPaddingBottom();
				int pRight = mExpantRl.getPaddingRight();
				mExpantRl.setPadding(pLeft, 0, pRight, pbottom);
			}
			if (mExpendPoint != null) {
				if (mExpendPoint.getVisibility() == View.VISIBLE) {
				}
			}
			if (mRecentlyToLL != null) {
				mRecentlyToLL.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Log.d("bay",
								"=========mRecentlyToLL===setOnClickListener=======");
					}
				});
				// Leaves the gallery row fully lowered, with zero top padding and no leftover
				// translation.
				int pLeft = mRecentlyToLL.getPaddingLeft();
				int pbottom = mRecentlyToLL.getPaddingBottom();
				int pRight = mRecentlyToLL.getPaddingRight();
				mRecentlyToLL.setPadding(pLeft, 0, pRight, pbottom);
				mRecentlyToLL.clearAnimation();
			}
		}
	}

	private int mDotHalfPaddingGap = 0;
	@Override
	protected void onScrollY(int scrollY) {
		// Same 127dp as the header height set in initLayoutParams, so percent reaches 1 when the
		// whole header is exposed.
		int maxGap = UZUtility.dipToPix(127);
		int absScrollY = Math.abs(scrollY);
		// Zero at rest and 1 at a full-header pull. It can go past 1, and the branches below then
		// leave the views as last set.
		float percent = (float) absScrollY / maxGap;
		if(mNoneContentRl!=null&&mNoneContentRl.getVisibility()==View.VISIBLE){
			
		}else{
			if (mExpendPoint != null) {
				mExpendPoint.setVisibility(View.VISIBLE);
				if(percent<=1){
					isRecentlyIsDoAnimation = false;
					mExpendPoint.clearAnimation();
					mExpendPoint.setVisibility(View.VISIBLE);
					int expantHeight = UZUtility.dipToPix(30);
					int expendRLHeight = UZUtility.dipToPix(50);
					// Second half of the pull: the dot stays full size while its row sinks and
					// fades.
					if(percent>0.5){//大于0.5了
						mExpendPoint.setPercent(1.0f);
						// Extra drop grows from 0 to 37dp over the second half. For example, at
						// percent 0.75 and density 2, 74 * 0.5 = 37px.
						int fallGap = (int) (UZUtility.dipToPix(37)*(percent-0.5)/0.5);
						int pLeft = mExpantRl.getPaddingLeft();
						int pbottom = mExpantRl.getPaddingBottom();
						int pRight = mExpantRl.getPaddingRight();
						mExpantRl.setPadding(pLeft,
								fallGap+mDotHalfPaddingGap, pRight, pbottom);
						// Fades linearly from 1 at percent 0.5 to 0 at percent 1; at 0.75 it is
						// 0.5.
						float alpha = 1-(percent-0.5f)/0.5f;
						mExpantRl.setAlpha(alpha);
					}else{
						// First half of the pull: the dot's own fraction goes from 0 to 1 as
						// percent goes from 0 to 0.5.
						mExpendPoint.setPercent(percent / 0.5f);
						if (mExpendPoint != null) {
							mExpantRl.setAlpha(1.0f);
							// Until the pull passes 30dp the row keeps a top padding of 20dp (50 -
							// 30). After that the padding shrinks by half the excess. At density 2
							// with absScrollY 100: 100 - 60 - 40/2 = 20px.
							if (absScrollY > expantHeight) {
								int pLeft = mExpantRl.getPaddingLeft();
								int pbottom = mExpantRl.getPaddingBottom();
								int pRight = mExpantRl.getPaddingRight();
								int paddingTop = (expendRLHeight - expantHeight - (absScrollY-expantHeight)/2);
								mExpantRl.setPadding(pLeft, paddingTop, pRight,
										pbottom);
							} else {
								int pLeft = mExpantRl.getPaddingLeft();
								int pbottom = mExpantRl.getPaddingBottom();
								int pRight = mExpantRl.getPaddingRight();
								 mExpantRl.setPadding(pLeft, expendRLHeight - expantHeight,
								 pRight, pbottom);
							}
						}
					}
				}
			}
			if (mRecentlyToLL != null) {
				// Over the first half the gallery row stays at its hidden negative top padding.
				if (percent <= 0.5f) {
					int pLeft = mRecentlyToLL.getPaddingLeft();
					int pbottom = mRecentlyToLL.getPaddingBottom();
					int pRight = mRecentlyToLL.getPaddingRight();
					mRecentlyToLL.setPadding(pLeft, mRecentlyToLLFirPadding,
							pRight, pbottom);
				} else {
					// Over the second half the padding rises linearly to zero. At density 2 with
					// percent 0.75: -79 + 0.5 * 79 = -39.5, which the int cast truncates to -39.
					if (percent <= 1f) {
						int pLeft = mRecentlyToLL.getPaddingLeft();
						int pbottom = mRecentlyToLL.getPaddingBottom();
						int pRight = mRecentlyToLL.getPaddingRight();
						float fallGap = Math.abs(mRecentlyToLLFirPadding) * 1.0f;
						mRecentlyToLL.setPadding(
								pLeft,
								(int) (mRecentlyToLLFirPadding + (percent - 0.5f) / 0.5f
										* fallGap), pRight, pbottom);
					}
				}
			}
		}
	}

	@Override
	protected void onStateChange(int state) {
		Log.d("bay", "=========onStateChange==========" + state);
		// Only records the state for onStateTransform; nothing is redrawn here.
		mLastState = state;
	}
	/**
	 * Reapplies the options on every call, but attaches the inflated header only on the first.
	 */
	private void addPullLayout() {
		initPullLayout();
		if (!isAreadyAddView) {
			addView(mTotalView);
			isAreadyAddView = true;
		}
	}
	/**
	 * measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural size. The height is
	 * stored and also logged in dp, rounded by adding 0.5 before truncating.
	 */
	private void measuredHeight(){
		if(mRecentlyToLL!=null){
			mRecentlyToLL.measure(0, 0);
			int width = mRecentlyToLL.getMeasuredWidth();
			mTotalViewHeight = mRecentlyToLL.getMeasuredHeight();
			Log.d("bay", "========width========" + width);
			Log.d("bay", "========mTotalViewHeight========" + mTotalViewHeight);
			Log.d("bay", "========mTotalViewHeight22========" + UZUtility.dipToPix(127));
			final float scale = mContext.getResources().getDisplayMetrics().density;
			Log.d("bay", "========mTotalViewHeight33========" + (int) (mTotalViewHeight / scale + 0.5f));
		}
	}
	/**
	 * Runs after mModuleContext is set in onSetRefreshInfo. Every JSON lookup below depends on
	 * that context.
	 */
	private void initPullLayout() {
		int adapterTextSize = 12;//最近使用里面的字体大小
		int adapterTextColor = Color.parseColor("#ffffff");
		int andrImageRound = 8;
		// The first call inflates the layout, finds its views by resource name and wires
		// listeners. Later calls only reapply text, dot colour and image corner options to the
		// existing views.
		if (mTotalView == null) {
			mTotalView = mInflater.inflate(
					UZResourcesIDFinder.getResLayoutID("meng_pullrefresh_layout"), null, false);
			
			mRecentlyTv = (TextView) mTotalView.findViewById(UZResourcesIDFinder.getResIdID("zuijinshiyong_tips_tv"));
			mRecentlyToLL = (LinearLayout) mTotalView.findViewById(UZResourcesIDFinder.getResIdID("gallery_total_ll"));
			mNoneContentRl = (RelativeLayout) mTotalView.findViewById(UZResourcesIDFinder.getResIdID("id_bg_none_view"));
			mExpantRl = (RelativeLayout) mTotalView.findViewById(UZResourcesIDFinder.getResIdID("id_bottomrll"));
			mExpantRl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Log.d("bay","======mExpantRl==setOnClickListener========");
					
				}
			});
			int pLeft = mRecentlyToLL.getPaddingLeft();
			int pbottom = mRecentlyToLL.getPaddingBottom();
			int pRight = mRecentlyToLL.getPaddingRight();
			// The initial top padding is the positive half of 79dp. The first onScrollY replaces
			// it with the negative value.
			mRecentlyToLL.setPadding(pLeft, -mRecentlyToLLFirPadding, pRight,
					pbottom);
			JSONObject image = mModuleContext.optJSONObject("image");
			if(image!=null){
				andrImageRound = image.optInt("andrImageRound", 8);
			}
			JSONObject text = mModuleContext.optJSONObject("text");
			if(text!=null){
				mRecentlyTv.setText(text.optString("tipText"));
				// Color.parseColor throws IllegalArgumentException for a colour string it cannot
				// parse, so bad option values fail here.
				mRecentlyTv.setTextColor(Color.parseColor(text.optString("tipTextColor", "#888888")));
				mRecentlyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, text.optInt("andrTipTextSize", 12));
				adapterTextSize = text.optInt("andrgalleryTextSize", 12);
				adapterTextColor = Color.parseColor(text.optString("galleryTextColor", "#ffffff"));
			}
			mMyHorizontalScrollView = (MyHorizontalScrollView) mTotalView.findViewById(UZResourcesIDFinder.getResIdID("id_horizontalScrollView"));
			mRecentlyTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						JSONObject ret = new JSONObject();
						ret.put("result", 0);
						// The tip text reports result 0, which keeps it apart from the one-based
						// item positions and the -1 used for long presses.
						mModuleContext.success(ret, false);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			});
			String dotcolor = mModuleContext.optString("dotcolor", "#6A6A6A");
			mExpendPoint = (ExpendPoint) mTotalView.findViewById(UZResourcesIDFinder.getResIdID("id_ExpendPoint"));
			mExpendPoint.setDotColor(dotcolor);
		} else {
			JSONObject text = mModuleContext.optJSONObject("text");
			if(text!=null&&mRecentlyTv!=null){
				mRecentlyTv.setText(text.optString("tipText"));
				mRecentlyTv.setTextColor(Color.parseColor(text.optString("tipTextColor", "#888888")));
				mRecentlyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, text.optInt("andrTipTextSize", 12));
				adapterTextSize = text.optInt("andrgalleryTextSize", 12);
				adapterTextColor = Color.parseColor(text.optString("galleryTextColor", "#ffffff"));
			}
			String dotcolor = mModuleContext.optString("dotcolor", "#6A6A6A");
			if(mExpendPoint!=null){
				mExpendPoint.setDotColor(dotcolor);
			}
			JSONObject image = mModuleContext.optJSONObject("image");
			if(image!=null){
				andrImageRound = image.optInt("andrImageRound", 8);
			}
		}
		// Releases any previous adapter before the entries are loaded again, so repeated setup
		// calls build a new adapter.
		if(mAdapter!=null){
			mAdapter.onDestroy();
			mAdapter = null;
		}
		// mDatas is handed to JsParamsUtil.getEntitys. Its size afterwards decides whether the
		// gallery or the empty-state panel is shown.
		mJsParamsUtil.getEntitys(mModuleContext, mDatas);
		if(mDatas!=null&&mDatas.size()>0){
			mNoneContentRl.setVisibility(View.GONE);
			mExpantRl.setVisibility(View.VISIBLE);
			mRecentlyToLL.setVisibility(View.VISIBLE);
			mAdapter = new HorizontalScrollViewAdapter(mContext, mDatas,this,adapterTextColor,adapterTextSize,andrImageRound);
			mMyHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
				@Override
				public void onClick(View view, int position) {
					Log.d("bay", "========setOnItemClickListener========" + position);
					try {
						JSONObject ret = new JSONObject();
						// Adds one to the zero-based position, so the first item reports 1.
						ret.put("result", position+1);
						mModuleContext.success(ret, false);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			});
			mMyHorizontalScrollView.setmOnLongClickListener(new MyHorizontalScrollView.OnItemLongClickListener() {
				@Override
				public void onLongClick(View view, int position) {
					Log.d("bay", "========setmOnLongClickListener========" + position);
					int[] location = new int[2];
					view.getLocationOnScreen(location);
					Log.d("bay", "========setmOnLongClickListener33========" + location[0]);
					Log.d("bay", "========setmOnLongClickListener44========" + location[1]);
					try {
						JSONObject ret = new JSONObject();
						ret.put("result", -1);
						ret.put("index", position + 1);
						// The coordinates come from the last item touch event, not from the
						// on-screen view location logged above.
						ret.put("x", mTouchX);
						ret.put("y", mTouchY);
						mModuleContext.success(ret, false);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			});
			mMyHorizontalScrollView.setmOnItemTouchListener(new MyHorizontalScrollView.OnItemTouchListener() {
				@Override
				public void onTouch(View view, MotionEvent e) {
					mTouchX = (int)e.getRawX();
					mTouchY = (int)e.getRawY();
				}
			});
			// Called after all three listeners are set, so the scroll view has them when it builds
			// its items from the adapter.
			mMyHorizontalScrollView.initDatas(mAdapter);
		}else{
			// No entries: shows the empty-state panel with the noneTip text and image, and hides
			// both gallery rows.
			mNoneContentRl.setVisibility(View.VISIBLE);
			mExpantRl.setVisibility(View.GONE);
			mRecentlyToLL.setVisibility(View.GONE);
			ImageView noneImage = (ImageView) mTotalView.findViewById(UZResourcesIDFinder.getResIdID("id_none_gallery_item_images"));
			TextView noneText = (TextView) mTotalView.findViewById(UZResourcesIDFinder.getResIdID("id_none_gallery_item_texts"));
			JSONObject noneTip = mModuleContext.optJSONObject("noneTip");
			if(noneTip!=null){
				noneText.setText(noneTip.optString("text", "最近使用和我的小程序都会在这里"));
				noneText.setTextColor(Color.parseColor(noneTip.optString("textColor", "#888888")));
				noneText.setTextSize(TypedValue.COMPLEX_UNIT_SP, noneTip.optInt("andrTextSize", 13));
				String url =  noneTip.optString("imageUrl", "");
				if (!TextUtils.isEmpty(url) && url.startsWith("widget://")) {
					InputStream input = null;
					try {
						String assetPath = url.substring(9);
						input = mContext.getAssets().open("widget/"
								+ assetPath);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// If opening the asset failed, input is still null when decoded here.
					if(noneImage!=null){
						noneImage.setImageBitmap(BitmapFactory.decodeStream(input));
					}
					try {
						if (input != null) input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else if(!TextUtils.isEmpty(url) && url.startsWith("fs://")){
					if(noneImage!=null){
						noneImage.setImageBitmap(JsParamsUtil.getLoacalBitmap(mModuleContext.makeRealPath(url)));
					}
				}else if(!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://")) ){
					setWebImage(url, noneImage);
				}else{
					Log.d("bay","=============="+"标准路径 ==  ");
					if(noneImage!=null){
						noneImage.setImageBitmap(JsParamsUtil.getLoacalBitmap(url));
					}
				}
			}
		}
		// Reapplied on every setup, fixing the header at 127dp aligned to the parent's bottom.
		initLayoutParams();
	}
	/**
	 * Fetches a web image off the main thread, which may not touch the network, and sets it on the
	 * main thread. Any failure to open or decode leaves pngBM null, and that null is set as the image.
	 */
	void setWebImage(final String url, final ImageView image) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap pngBM = null;
				try (InputStream in = new URL(url).openStream()) {
					pngBM = BitmapFactory.decodeStream(in);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Copied into a final local so the inner Runnable can capture it.
				final Bitmap bitmap = pngBM;
				post(new Runnable() {
					@Override
					public void run() {
						if(image!=null){
							image.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	private void initBgColor() {
		// Background colour comes from JsParamsUtil.bgColor with the stored module context.
		setBackgroundColor(mJsParamsUtil.bgColor(mModuleContext));
	}
	
	/**
	 * Clears isAutoPull and resets the dot row the same way onRefresh does, leaving the gallery
	 * row untouched.
	 */
	public void onRelease() {
		isAutoPull = false;
		if (mExpendPoint != null) {
			mExpendPoint.setVisibility(View.INVISIBLE);
			mExpantRl.setAlpha(1.0f);
			int pLeft = mExpantRl.getPaddingLeft();
			int pbottom = mExpantRl.getPaddingBottom();
			int pRight = mExpantRl.getPaddingRight();
			mExpantRl.setPadding(pLeft, 0, pRight, pbottom);
		}
	}
	private  void initLayoutParams() {
		// Overwrites any value measuredHeight stored, so the header is always 127dp tall.
		mTotalViewHeight = UZUtility.dipToPix(127);
		Log.d("bay", "mTotalViewHeight == " +mTotalViewHeight);
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mTotalViewHeight );
		layout.addRule( RelativeLayout.CENTER_HORIZONTAL );
		layout.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM);
		mTotalView.setLayoutParams(layout);
	}
	/**
	 * Releases the scroll view and the adapter. Each call is skipped if its object was never
	 * created.
	 */
	public void onDestroyView() {
		if(mMyHorizontalScrollView!=null){
			mMyHorizontalScrollView.onDestroy();
		}
		if(mAdapter!=null){
			mAdapter.onDestroy();
		}
	}
	/**
	 * Does nothing unless the view's layout params are MarginLayoutParams; null params fail the
	 * instanceof test too.
	 */
	public static void setMargins(View v, int l, int t, int r, int b) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	/**
	 * Moves the view by fractions of its own size while fading it from 1 to 0. Fill-after keeps
	 * the final frame, and when it ends mExpendPoint is hidden, whichever view was animated.
	 */
	private void setAnimation(float fromX, float toX, float fromY, float toY,
			long time, View view) {
		TranslateAnimation translate = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, fromX,
				TranslateAnimation.RELATIVE_TO_SELF, toX,
				TranslateAnimation.RELATIVE_TO_SELF, fromY,
				TranslateAnimation.RELATIVE_TO_SELF, toY);
		translate.setDuration(time);
		translate.setFillAfter(true);
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(time);
		alpha.setFillAfter(true);
		mAnimationSet = new AnimationSet(true);
		mAnimationSet.addAnimation(translate);
		mAnimationSet.addAnimation(alpha);
		mAnimationSet.setFillAfter(true);
		view.startAnimation(mAnimationSet);
		mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				mExpendPoint.setVisibility(View.INVISIBLE);
			}
		});
	}
	/**
	 * Slides the view by fractions of its own size. When it ends, the gallery row's top padding is
	 * zeroed and the animation cleared, so the fill-after offset does not stay on top of the new
	 * padding.
	 */
	private void setLLAnimation(float fromX, float toX, float fromY, float toY,
			long time, View view) {
		TranslateAnimation translate = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, fromX,
				TranslateAnimation.RELATIVE_TO_SELF, toX,
				TranslateAnimation.RELATIVE_TO_SELF, fromY,
				TranslateAnimation.RELATIVE_TO_SELF, toY);
		translate.setDuration(time);
		translate.setFillAfter(true);
		translate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				int pLeft = mRecentlyToLL.getPaddingLeft();
				int pbottom = mRecentlyToLL.getPaddingBottom();
				int pRight = mRecentlyToLL.getPaddingRight();
				mRecentlyToLL.setPadding(pLeft, 0, pRight, pbottom);
				mRecentlyToLL.clearAnimation();
			}
		});
		view.startAnimation(translate);
	}
	public UZModuleContext getmModuleContext() {
		return mModuleContext;
	}
	public void setmModuleContext(UZModuleContext mModuleContext) {
		this.mModuleContext = mModuleContext;
	}
	
	private void initPadding() {
		// Seven dp on every side, converted to pixels with UZCoreUtil.
		int padding = UZCoreUtil.dipToPix((PADDING));
		mImageView.setPadding(padding, padding, padding, padding);
	}

	/**
	 * The cast needs mImageView to sit in a RelativeLayout; only the height is changed.
	 */
	private void setImageViewH(int height) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView
				.getLayoutParams();
		layoutParams.height = height;
		mImageView.setLayoutParams(layoutParams);
	}

	/**
	 * Shows the loading animation drawable and sizes the image to the stored header height.
	 */
	private void imgRefreshStyle() {
		mImageView.setImageDrawable(mLoadAnim);
		setImageViewH(mTotalViewHeight);
	}

	private void onStateNormal() {
		// Stops the loading animation before swapping back to the static pull bitmap.
		stopAnim(mLoadAnim);
		mImageView.setImageBitmap(mPullImg);
	}

	/**
	 * Starts the transform animation only when the last recorded state is 0.
	 */
	private void onStateTransform() {
		if (mLastState == 0) {
			mImageView.setImageDrawable(mTransformAnim);
			startAnim(mTransformAnim);
		}
	}
}
