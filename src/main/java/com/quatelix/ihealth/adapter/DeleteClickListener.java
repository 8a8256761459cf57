package com.quatelix.ihealth.adapter;

import android.view.View;

import com.quatelix.ihealth.api.ApiClient;

/** A row's delete: the collected item is un-collected on the server; the reply removes the row. */
class DeleteClickListener implements View.OnClickListener {

    final NewsItemHolder holder;

    DeleteClickListener(NewsItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ApiClient.postDiscoNewsDetailCollection(holder.item.newid, new CollectionUpdateCallback(this));
    }
}
