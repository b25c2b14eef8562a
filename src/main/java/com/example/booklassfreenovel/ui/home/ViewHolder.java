/*
 * Inflates a list row once and keeps itself on the row view's tag, together with a cache of child
 * views by id, so an adapter that passes back convertView skips both inflating and findViewById.
 * Setters return the holder so calls can be chained.
 */
package com.example.booklassfreenovel.ui.home;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.ui.RoundImageView;

public class ViewHolder {

private View convertView;
private int position;// Holder对应的position
private Context context;
/**
 * 存放控件的View
 */
private SparseArray<View> array;

/**
 * 构造方法
 */
private ViewHolder(ViewGroup parent, int position, int layoutId){
    this.position=position;
    this.context=parent.getContext();
    this.convertView=LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
    // getHolder finds this holder again through the tag, so any convertView passed back to it must
    // have been made here, or the cast fails.
    convertView.setTag(this);//给convertView这个View设置当前的Holder
    array=new SparseArray<View>();
}

/**
 * 获得Holder，有则复用，无者自建
 */
public static ViewHolder getHolder(View convertView, ViewGroup parent,int position,int layoutId){
    if(convertView==null){//无有复用的
        return new ViewHolder(parent,position,layoutId);
    }else{
        ViewHolder holder=(ViewHolder)convertView.getTag();//获取Holder
        // A reused row now shows another item, so its stored position is updated.
        holder.position=position;//绑定位置
        return holder;
    }
}

/**
 * 通过id获取具体的某个控件，有则复用，否则自建(之后并与array数组进行绑定)
 */
public <T extends View> T getView(int viewId){
    View view=array.get(viewId);
    if(view==null){
        // Only the first lookup of an id searches the layout; later calls return the cached view.
        view=convertView.findViewById(viewId);
        array.put(viewId, view);
    }
    // The cast is unchecked: if the caller's T differs from the real view type, a
    // ClassCastException is thrown where the result is assigned.
    return (T) view;
}

public View getConvertView(){
    return convertView;
}

public ViewHolder setText(int id,String text){
    TextView tv=getView(id);
    tv.setText(text);
    return this;
}

// 图片以Base64字符串保存，过短的字符串视为无图片
public ViewHolder setbookImage(int id,String my_bookImage){
    RoundImageView bookshow_iv =  getView(id);
    // Null, empty and any string of 20 characters or fewer show the placeholder instead.
    if ((my_bookImage != null)&&(!my_bookImage.equals("")) && (my_bookImage.length()>20)){
        byte[] bitmapArray;
        bitmapArray = Base64.decode(my_bookImage, Base64.DEFAULT);
        // If the bytes are not a valid image, decodeByteArray returns null and the view is left
        // with no bitmap.
        bookshow_iv.setImageBitmap(BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length));
    }else{
        bookshow_iv.setImageResource(R.drawable.placeholder_image);
    }
    return this;
}

}
