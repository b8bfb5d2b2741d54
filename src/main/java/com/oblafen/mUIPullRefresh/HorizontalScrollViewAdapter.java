/*
 * Binds a list of GalleryEntity items to gallery item views using getCount, getItem, getItemId and
 * getView, without extending an Android adapter class. getView inflates a layout found by resource
 * name, caches its child views in a ViewHolder and loads the image by URL scheme. It styles the
 * caption with the constructor's text color and size. The list is held by reference and must be
 * non-null before getCount or getView.
 */
package com.oblafen.mUIPullRefresh;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class HorizontalScrollViewAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<GalleryEntity> mDatas;
	private MTCusHeadView mCusview;
	private int mTextColor = 0;
	private int mTextSize = 0;
	private int mImageShape = 8;
	
	
	
	public HorizontalScrollViewAdapter(Context context, List<GalleryEntity> mDatas, 
			MTCusHeadView cusview, int textColor, int textSize, int imageShape) {
		super();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
		this.mCusview = cusview;
		this.mTextColor = textColor;
		this.mTextSize = textSize;
		this.mImageShape = imageShape;
	}

	/**
	 * 刷新数据
	 * @param datas
	 */
	public void invalidateData(List<GalleryEntity> datas) {
		// Only the reference is swapped; nothing here redraws, so the caller decides when views
		// are rebuilt through getView.
		this.mDatas = datas;
	}
    
	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
    
	public void onDestroy() {
		// Clears the list object itself, so any other holder of that same list sees it emptied. A
		// null list is skipped.
		if(null != mDatas) {
			mDatas.clear();
		}
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;  
        // A new view is inflated and its children are looked up once; a recycled convertView
        // reuses the ViewHolder stored in its tag.
        if (convertView == null) {  
            viewHolder = new ViewHolder();  
            convertView = mInflater.inflate(
            		UZResourcesIDFinder.getResLayoutID("activity_index_gallery_item_bak"), parent, false);
            viewHolder.mImg = (RoundImageView)convertView.findViewById(
            		UZResourcesIDFinder.getResIdID("id_index_gallery_item_image"));  
            viewHolder.mText = (TextView)convertView.findViewById(
            		UZResourcesIDFinder.getResIdID("id_index_gallery_item_text"));
            convertView.setTag(viewHolder);  
        } else {  
            viewHolder = (ViewHolder)convertView.getTag();  
        }  
	    
      String url = mDatas.get(position).getmMapUrl();
      InputStream input = null;
      if (!TextUtils.isEmpty(url) && url.startsWith("widget://")) {
          String assetPath = url.substring(9);
          try {
              input = mContext.getAssets().open("widget/" + assetPath);
          } catch (IOException e) {
              e.printStackTrace();
          }
          if (null != viewHolder.mImg) {
        	  viewHolder.mImg.setCurrRound(mImageShape);
              viewHolder.mImg.setImageBitmap(BitmapFactory.decodeStream(input));
          }
          try {
              if (input != null) input.close();
          } catch (IOException e) {
              e.printStackTrace();
          }
      } else if (!TextUtils.isEmpty(url) && url.startsWith("fs://")) {
          String path = mCusview.getmModuleContext().makeRealPath(url);
          Log.d("bay", "fs路径 ==  " + path);
          if (null != viewHolder.mImg) {
              viewHolder.mImg.setImageBitmap(JsParamsUtil.getLoacalBitmap(path));
          }
      } else if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
          // Web URLs are handed to the header view together with the image view it should fill.
          mCusview.setWebImage(url, viewHolder.mImg);
      } else {
          // Any other value, including a null or empty URL, reaches getLoacalBitmap unchanged as a
          // file path.
          Log.d("bay", "==============标准路径 ==  ");
          if (null != viewHolder.mImg) {
              viewHolder.mImg.setImageBitmap(JsParamsUtil.getLoacalBitmap(url));
          }

      }

      // The caption view may be absent from the layout, hence the null check. Size is applied in
      // sp units, so textSize 14 means 14sp.
      if (null != viewHolder.mText) {
          viewHolder.mText.setText(mDatas.get(position).getmMapTips());
          viewHolder.mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
          viewHolder.mText.setTextColor(mTextColor);
      }
  
      return convertView;  
    }

	/**
	 * Holds the child views found once per inflated view, so recycled views skip findViewById.
	 */
	private class ViewHolder {
        RoundImageView mImg;
        TextView mText;
    }  
	
}
