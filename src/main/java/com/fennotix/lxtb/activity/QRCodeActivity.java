/*
 * Builds an invitation link from the stored inviter ID and store ID, renders it as a 350 by 350
 * black-and-white QR bitmap in the screen's image view, and shows the stored invite code as text.
 * The share button initialises the sharing SDK and opens a bottom dialog of three targets. Tapping
 * one shares the link as a web page to that platform and closes the dialog. The url field is set
 * once in onCreate and is the shared state that both the QR renderer and all three share methods
 * receive.
 */
package com.fennotix.lxtb.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.fennotix.lxtb.R;
import com.fennotix.lxtb.util.FileHelper;
import com.fennotix.lxtb.util.SaveValueToShared;
import com.fennotix.lxtb.view.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class QRCodeActivity extends BaseActivity {
    /**
     * Read in onCreate from the shared preference file. An empty inviter or store ID still yields
     * a link, with an empty query value.
     */
    private String inviteCode,url,storeId,name;
    private Dialog shareDialog = null;
    private GridView shareGridView = null;
    private Button btCancel = null;
    private String[] shareText = null;
    /**
     * Number of share targets. It must not exceed the length of SHARE_DRAWABLE_ICON or of the
     * share_platform string array, because createShareDialog indexes both from 0 up to this count.
     */
    private final static int SHARE_COUNT = 3;
    private Bitmap bitmap;
    /**
     * Icon order fixes the grid positions. Indexes 0, 1 and 2 must line up with the cases in the
     * item click handler that pick the Wechat friend, Wechat moments and QQ shares.
     */
    private final static int[] SHARE_DRAWABLE_ICON = {R.mipmap.ssdk_oks_logo_wechat,
            R.mipmap.ssdk_oks_logo_wechatmoments, R.mipmap.ssdk_oks_logo_qq};
    private ImageView mCodeImg;
    private TextView mQrcodeTxt;
    private Button mShareBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        initToolbar(R.string.qrcode_title);
        inviteCode = SaveValueToShared.getStringValueFromSharedPreference(QRCodeActivity.this,
                "com.fennotix.lxtb_preference", "inviterID", "");
        storeId = SaveValueToShared.getStringValueFromSharedPreference(QRCodeActivity.this,
                "com.fennotix.lxtb_preference", "storeId", "");
        name = SaveValueToShared.getStringValueFromSharedPreference(QRCodeActivity.this,
                "com.fennotix.lxtb_preference", "nickName", "");
        // initUI must run before createQRImage, which draws into mCodeImg. initUI also sets the
        // invite code text, so inviteCode has to be read before it.
        initUI();
        // Values are inserted without URL encoding: with invite code A1 and store 7, the query
        // ends ?inviteID=A1&storeId=7.
        url=String.format("http://www.merchant-app.example/lxt/resources/wap/register.html?inviteID=%s&storeId=%s",
                inviteCode,storeId);
        createQRImage(url);
    }

    private void initUI() {
        mCodeImg = (ImageView) findViewById(R.id.qrcode_code_img);
        mQrcodeTxt = (TextView) findViewById(R.id.qrcode_invitation_txt);
        mQrcodeTxt.setText(getResources().getString(R.string.qrcode_invite_code) + inviteCode);
        mShareBtn = (Button) findViewById(R.id.qrcode_share_btn);
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareInviteCode();
            }
        });
    }

    /*
    创建二维字条图片
     */
    public void createQRImage(String url)
    {
        try
        {
            if (url != null && !"".equals(url) && url.length() < 1)
            {
            }
            // Declaring the text as UTF-8 lets non-ASCII characters in the link survive encoding.
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, 350, 350,hst);
            // These must equal the size passed to encode, because the loops read the matrix at
            // every x and y below them.
            int width = 350;
            int height = 350;
            //二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            // Rows are laid end to end in the flat array, so the module at x=3, y=2 goes to index
            // 2*350+3 = 703. Set modules become opaque black and unset ones opaque white.
            for (int y = 0; y < height; y++)
            {
                for ( int x = 0; x < width; x++) {
                    if (matrix.get( x, y)) {
                        pixels[ y * width + x] = 0xff000000;
                    } else {
                        pixels[ y * width + x] = 0xffffffff;
                    }

                }
            }
            // ARGB_8888 keeps the alpha byte of the pixel values. setPixels then copies with a
            // stride equal to the width, since each row is stored contiguously.
            bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
            //通过像素数组生成bitmap
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            mCodeImg.setImageBitmap(bitmap);
        }
        catch (WriterException e) {
            // On an encoding failure the image view keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    private void shareInviteCode(){
        // Initialised on every tap of the share button, before any platform is looked up.
        ShareSDK.initSDK(this);
        createShareDialog();
    }

    private void createShareDialog() {
        // A new dialog is built on each call and replaces the previous reference.
        shareDialog = new Dialog(QRCodeActivity.this, R.style.Sharedialog);
        shareDialog.setContentView(R.layout.activity_share_dialog);
        shareGridView = (GridView) shareDialog.findViewById(R.id.share_gridview);
        btCancel = (Button) shareDialog.findViewById(R.id.share_cancel);
        shareText = getResources().getStringArray(R.array.share_platform);
        ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
        // Pairs each icon with the label at the same index. SimpleAdapter binds the image key to
        // iv_share and the txt key to tv_share in each grid cell.
        for (int i = 0; i < SHARE_COUNT; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("image", SHARE_DRAWABLE_ICON[i]);
            map.put("txt", shareText[i]);
            listItems.add(map);
        }
        String[] from = {"image", "txt"};
        SimpleAdapter adapterSimple = new SimpleAdapter(QRCodeActivity.this, listItems, R.layout.adapter_share_item,
                from, new int[]{R.id.iv_share, R.id.tv_share});
        shareGridView.setAdapter(adapterSimple);
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
        // Stretches the dialog to the full display width. Together with bottom gravity, this makes
        // it appear as a sheet along the bottom edge.
        lp.width = display.getWidth(); //设置宽度
        shareDialog.getWindow().setAttributes(lp);
        shareDialog.show();
        shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                switch (position) {
                    case 0:
                        shareWeixinFriend(url);
                        break;
                    case 1:
                        shareWeixinMoments(url);
                        break;
                    case 2:
                        shareQQ(url);
                        break;
                }
                // The dialog closes after any tap, including a position with no matching case.
                shareDialog.dismiss();
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
    }

    private void shareWeixinFriend(String share_url) {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        // All three share methods send the same title, message and link. They differ in how the
        // image is supplied and in which field carries the link.
        sp.setShareType(Platform.SHARE_WEBPAGE);//必须设置Type 为网页
        sp.setTitle(getString(R.string.qrcode_share_title));
        sp.setText(getString(R.string.qrcode_share_msg));
        // The Wechat targets pass the logo as decoded bitmap data.
        sp.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.logo_client));
        sp.setUrl(share_url);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // The listener callbacks are empty, so success, error and cancel give no feedback on this
        // screen.
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
            }
            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
            }
        });
        wechat.share(sp);
    }

    private void shareWeixinMoments(String share_url) {
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);//必须设置Type 为网页
        sp.setTitle(getString(R.string.qrcode_share_title));
        sp.setText(getString(R.string.qrcode_share_msg));
        sp.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.logo_client));
        sp.setUrl(share_url);
        Platform weMoment = ShareSDK.getPlatform(WechatMoments.NAME);
        weMoment.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
            }
            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
            }
            @Override
            public void onCancel(Platform arg0, int arg1) {
            }
        });
        weMoment.share(sp);
    }

    private void shareQQ(String share_url){
        Log.e("smile","shareQQ  share_url = "+share_url);
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inSampleSize=2;
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);//必须设置Type 为网页
        sp.setTitle(getString(R.string.qrcode_share_title));
        sp.setText(getString(R.string.qrcode_share_msg));
        // The QQ target takes an image file path rather than bitmap data, so the logo is first
        // written to LXTB/logo.png under external storage.
        String path= Environment.getExternalStorageDirectory().getAbsolutePath()+"/LXTB/";
        Log.e("smile","shareQQ  path = "+path);
        try {
            FileHelper.saveBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.logo_client),
                    "logo.png",path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Built from the same directory and file name passed to saveBitmap, so it names the file
        // written above.
        String imagePath = path+"logo.png";
        Log.e("smile","shareQQ  imagePath = "+imagePath);
        sp .setImagePath(imagePath);
        // Here the link goes into the title URL field rather than setUrl, as the Wechat methods
        // use.
        sp.setTitleUrl(share_url);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
            }
            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
            }
            @Override
            public void onCancel(Platform arg0, int arg1) {
            }
        });
        qq.share(sp);
    }
}
