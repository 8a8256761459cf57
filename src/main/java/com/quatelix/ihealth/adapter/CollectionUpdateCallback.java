/*
 * Handles the server reply for removing a news item from the collection. On success, the holder's
 * item is marked not collected ("0"), posted on EventBus for subscribers, and written to the local
 * store. On failure, the base handling runs first and then a network-timeout toast is shown.
 */
package com.quatelix.ihealth.adapter;

import com.lidroid.xutils.exception.HttpException;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.db.CollectionDao;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.theme.ossist.R;

import de.greenrobot.event.EventBus;

class CollectionUpdateCallback extends ResponseCallback {
    final DeleteClickListener listener;

    CollectionUpdateCallback(DeleteClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public void onSuccess(String t) {
        listener.holder.item.isCollection = "0";
        EventBus.getDefault().post(listener.holder.item);
        CollectionDao.update(listener.holder.item);
    }

    @Override
    public void onFailure(HttpException e, String s) {
        super.onFailure(e, s);
        ToastUtils2.showShortToast(AppContext.getContext(), AppContext.getContext().getString(R.string.net_connect_outtime));
    }
}
