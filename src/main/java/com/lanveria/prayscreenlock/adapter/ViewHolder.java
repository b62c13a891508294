/*
 * Groups plain view-holder classes for several list and grid rows; each nested class only holds
 * public references to a row's child views, which are filled in and read by the adapter that
 * inflates the row.
 */
package com.lanveria.prayscreenlock.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Serves only as a namespace; the nested classes are static, so they can be created without an
 * outer instance.
 */
public class ViewHolder {

    public static class QuranViewHolder {
        public TextView mSequence;// 序号
        public TextView mChapterFirstSent;// 第一句话
        public TextView mChapterArab;// 阿拉伯人的名字
        public TextView mChapter;// 书名
    }

    public static class QuranContentViewHolder {
        public TextView mArabContent;// 阿拉伯语的经文
        public TextView mEngContent;// 英语的经文
        public ImageView mBookMark;// 书签
    }

    /** 收藏列表 */
    public static class QuranBookMarkViewHolder {
        public TextView mSentence;
        public TextView mArabicName;// 阿拉伯人的名字
        public TextView mChapterName;// 书名
    }
    
    /**皮肤商店gridview*/
    public static class SkinViewHolder{
        public ImageView mIvSkin;//皮肤
        public ImageView mIvSkinCheck;//皮肤选中
    }
	
	/**附近祷告者*/
	public static class PrayerNearViewHolder{
		public ImageView mIvIcon;//頭像
		public ImageView mIvgender;//性别
		public TextView mUserName;//用戶名稱
		public TextView mUserInstance;//所在地
	}
}
