/*
 * Adapts a list of company reviews to rows of item_evaluate_company for the company page's review
 * list. Each row is inflated once, its child views are cached in a ViewHodler stored as the row's
 * tag, and recycled rows are refilled for the new position. One BitmapUtils, set up in the
 * constructor with logo1 as placeholder and RGB_565 bitmaps, loads every row's avatar. The list is
 * read directly by position, so it must not be null.
 */
package com.fenrevio.school.myjobAndCompany.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrevio.school.R;
import com.fenrevio.school.myjobAndCompany.EvaluateEntity;
import com.fenrevio.school.utils.GlobalConstString;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class EvaluateCompanyAdapter extends BaseAdapter {
    private ArrayList<EvaluateEntity> list;
    private Context context;
    private BitmapUtils bitmapUtils;

    public EvaluateCompanyAdapter(ArrayList<EvaluateEntity> list, Context context) {
        this.list = list;
        this.context = context;
        bitmapUtils = new BitmapUtils(context, "tawai");
        bitmapUtils.configDefaultLoadingImage(R.mipmap.logo1);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.logo1);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_evaluate_company, null);
            viewHodler = new ViewHodler(convertView);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        EvaluateEntity entity = list.get(position);
        //03-28
        String time = entity.evaluateTime.substring(0, (entity.evaluateTime + " ").indexOf(" "));
        //判断是否匿名
        viewHodler.username.setText(entity.isAnonymous == 1 ? "匿名评价" : entity.userName);
        viewHodler.evaluateInfo.setText(entity.evaluateComment);
        //03.28
        viewHodler.evaluateTime.setText(time.replaceAll("-", "."));
        viewHodler.rating.setRating((float) entity.starsCount);
        bitmapUtils.display(viewHodler.userHead, GlobalConstString.URL_BASE_IAMGE + entity.userHead, true);
        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated, not on
     * each rebind.
     */
    private class ViewHodler {
        TextView username, evaluateInfo, evaluateTime;
        ImageView userHead;
        RatingBar rating;

        public ViewHodler(View v) {
            username = (TextView) v.findViewById(R.id.username);
            evaluateInfo = (TextView) v.findViewById(R.id.evaluateInfo);
            evaluateTime = (TextView) v.findViewById(R.id.evaluateTime);
            userHead = (ImageView) v.findViewById(R.id.userHead);
            rating = (RatingBar) v.findViewById(R.id.rating);
        }
    }
}
