package com.quatelix.ihealth.activitys;

import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.base.ResponseData;
import com.quatelix.ihealth.db.CollectionDao;
import com.quatelix.ihealth.model.CollectionListBean;
import com.quatelix.ihealth.model.NewsDetail;
import com.quatelix.ihealth.utils.JsonUtils;

import de.greenrobot.event.EventBus;

/**
 * The collect toggle's reply: the box follows it, the local copy keeps the new state, and the change is
 * posted on EventBus for the collection list.
 */
class CollectionCallback extends ResponseCallback {

    private final DiscoNewsDetailActivity activity;

    CollectionCallback(DiscoNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(ResponseData data, String what) {
        NewsDetail reply = JsonUtils.json2Bean((String) data.getObject(), NewsDetail.class);
        boolean collected = !DiscoNewsDetailActivity.FALSE.equals(reply.collect);
        activity.collectCheck.setChecked(collected);
        activity.collectCheck.startAnimation(activity.bottomAnim);
        CollectionListBean.CollectionItem item = CollectionDao.findById(activity.newsId);
        if (item != null) {
            item.isCollection = collected ? DiscoNewsDetailActivity.TRUE : DiscoNewsDetailActivity.FALSE;
            CollectionDao.update(item);
            EventBus.getDefault().post(item);
        }
    }
}
