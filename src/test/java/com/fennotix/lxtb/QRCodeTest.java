/*
 * Checks the invite QR screen. The drawn image must decode back to the registration URL carrying
 * the seller's invite code and store, and the share dialog must pass that URL to WeChat or QQ
 * through ShareSDK. share() opens the dialog, picks a platform by grid position and returns the
 * parameters that platform recorded.
 */
package com.fennotix.lxtb;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.fennotix.lxtb.activity.QRCodeActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The invite QR code and sharing it. */
public class QRCodeTest extends ServerTestBase {

    /**
     * The expected URL carries the seeded account's inviter id and store id as query parameters.
     */
    private static final String REGISTER_URL =
            "http://www.merchant-app.example/lxt/resources/wap/register.html?inviteID=A1001&storeId=S1001";

    private static Platform.ShareParams share(QRCodeActivity activity, int position) {
        click(activity, R.id.qrcode_share_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView platforms = dialog.findViewById(R.id.share_gridview);
        assertEquals(3, platforms.getAdapter().getCount());
        // Clicking an item must close the dialog. In this helper, position 2 reads QQ's parameters
        // and any other position reads WeChat's.
        platforms.performItemClick(null, position, position);
        assertFalse(dialog.isShowing());
        return ShareSDK.getPlatform(position == 2 ? QQ.NAME : Wechat.NAME).getSharedParams();
    }

    @Test
    public void codeEncodesRegisterUrlWithInviteCodeAndStore() throws Exception {
        logIn("merchant", "123456");
        QRCodeActivity qrcode = launch(QRCodeActivity.class);
        assertEquals("邀请码：A1001", text(qrcode.getWindow().getDecorView(), R.id.qrcode_invitation_txt));
        Bitmap code = ((BitmapDrawable) ((ImageView) qrcode.findViewById(R.id.qrcode_code_img)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // The bitmap's ARGB pixels are copied row by row into one array for ZXing's RGB luminance
        // source.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // The hybrid binarizer turns the luminance into the black and white matrix that
        // QRCodeReader decodes.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals(REGISTER_URL, new QRCodeReader().decode(image).getText());
    }

    @Test
    public void sharingHandsTheUrlToWechatAndQq() {
        logIn("merchant", "123456");
        QRCodeActivity qrcode = launch(QRCodeActivity.class);
        Platform.ShareParams wechat = share(qrcode, 0);
        assertEquals(REGISTER_URL, wechat.get("url"));
        assertEquals(string(R.string.qrcode_share_title), wechat.get("title"));
        // WeChat gets a webpage share with the app's share title.
        assertEquals(Platform.SHARE_WEBPAGE, wechat.get("shareType"));

        Platform.ShareParams qq = share(qrcode, 2);
        // QQ gets the URL as titleUrl, plus an image path that must point to a non-empty file.
        assertEquals(REGISTER_URL, qq.get("titleUrl"));
        assertTrue(new File((String) qq.get("imagePath")).length() > 0);
    }
}
