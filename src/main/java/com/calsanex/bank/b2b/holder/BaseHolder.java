/*
 * Base class for list-row holders. Its constructor builds the row through the subclass's initView
 * and tags that view with the holder. setData then stores an item and calls refreshView to draw
 * it.
 */
package com.calsanex.bank.b2b.holder;

import android.view.View;

public abstract class BaseHolder<E> {
    public E mData;
    public View convertView ;

    /**
     * initView runs inside this constructor, before any subclass field initializers run, so a
     * subclass field with an initializer would overwrite what initView assigned.
     */
    public BaseHolder(){
        convertView = initView();
        convertView.setTag(this);
    }

    public void setData(E data){
        this.mData = data;
        refreshView();
    }
    public abstract View initView();
    /***
     * 更新UI
     */
    public abstract void refreshView();
}
