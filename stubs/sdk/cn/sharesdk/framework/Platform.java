// Stand-in for a ShareSDK platform (not served by any registry here). No WeChat or QQ client is on
// this machine, so a share keeps what it was given and reports an error to the listener.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;
    private ShareParams shared;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        shared = params;
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, new IllegalStateException("no " + name + " client installed"));
        }
    }

    /** What the last share was given. */
    public ShareParams getSharedParams() {
        return shared;
    }

    public static class ShareParams {
        private final Map<String, Object> values = new HashMap<>();

        public Object get(String key) {
            return values.get(key);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setImageData(Bitmap imageData) {
            values.put("imageData", imageData);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }
    }
}
