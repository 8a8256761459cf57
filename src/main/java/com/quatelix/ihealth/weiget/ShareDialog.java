/*
 * A dialog built in code with no window title, holding a title, a row of platform buttons and a
 * cancel button. setShareType fills the row and shows the dialog. Each button posts the same text
 * to its platform through the Umeng service, and the result is toasted before the dialog closes.
 */
package com.quatelix.ihealth.weiget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quatelix.ihealth.global.AppConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/** The share sheet: one button per platform, shared through the Umeng share service. */
public class ShareDialog extends Dialog {

    /** What is shared: a news detail. */
    public enum ShareType {
        SHARE_DETAIL
    }

    /**
     * PLATFORMS and NAMES are parallel arrays matched by index, so both must keep the same length
     * and order.
     */
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
            SHARE_MEDIA.SINA};
    private static final String[] NAMES = {"微信", "朋友圈", "QQ", "微博"};

    private final Activity activity;
    private final LinearLayout platforms;

    public ShareDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Must run before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText("分享到");
        root.addView(title);
        platforms = new LinearLayout(activity);
        root.addView(platforms);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        setContentView(root);
    }

    /** Shows the sheet for title and link. */
    public void setShareType(ShareType type, String title, String shareUrl, final String shareLink) {
        // The shared text is the title and the link joined by one space.
        final String content = title + " " + shareLink;
        // The row is cleared first so that repeated calls do not stack duplicate buttons.
        platforms.removeAllViews();
        for (int i = 0; i < PLATFORMS.length; i++) {
            final SHARE_MEDIA platform = PLATFORMS[i];
            Button button = new Button(activity);
            button.setText(NAMES[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(platform, content);
                }
            });
            // Zero width with weight 1 splits the row evenly among the four buttons.
            platforms.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        show();
    }

    private void share(SHARE_MEDIA platform, String content) {
        // The content is set on the service just before posting, so each click shares the text
        // captured when the sheet was last filled.
        UMSocialService service = UMServiceFactory.getUMSocialService(AppConfig.DESCRIPTOR_SHARE);
        service.setShareContent(content);
        service.postShare(activity, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode) {
                // Only status 200 counts as success; any other code shows the failure toast, and
                // in both cases the sheet closes.
                Toast.makeText(activity, eCode == 200 ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }
}
