package com.quatelix.ihealth.base;

import android.view.View;

/**
 * One list row: initView builds the row's view (once, on first use), refreshView fills it from
 * the item given with setT.
 */
public abstract class BaseViewHolder<T> {

    protected T item;
    protected int position;
    private View rootView;

    public abstract View initView();

    public abstract void refreshView();

    public View getRootView() {
        if (rootView == null) {
            rootView = initView();
            rootView.setTag(this);
        }
        return rootView;
    }

    public void setT(T t) {
        getRootView();
        item = t;
        refreshView();
    }

    public T getT() {
        return item;
    }

    public int getPositon() {
        return position;
    }
}
