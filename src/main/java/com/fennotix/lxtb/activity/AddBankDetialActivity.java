/*
 * Collects a cardholder name, identity number and bank card number, checks them on the device,
 * then posts them with the saved session ID to the bank-card binding endpoint. The bind button's
 * listener runs the checks in a fixed order and shows a long toast for the first one that fails.
 * Only when every check passes does it read the session ID and call bindCard. bindCard shows a
 * progress dialog, sends the four values, toasts the server's message and closes the screen when
 * the reply's success code is "0".
 */
package com.fennotix.lxtb.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.fennotix.lxtb.R;
import com.fennotix.lxtb.util.CheckIdCard;
import com.fennotix.lxtb.util.HttpUtil;
import com.fennotix.lxtb.util.JsonResponseHandler;
import com.fennotix.lxtb.util.SaveValueToShared;
import com.fennotix.lxtb.view.BaseActivity;

import cz.msebera.android.httpclient.Header;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBankDetialActivity extends BaseActivity{
    private EditText mNameEdt,mIDNumEdt,mCardNumEdt;
    private Button mBindBtn;
    /**
     * Used with matches(), so the whole trimmed name must be 2 to 4 characters from the
     * U+4E00–U+9FA5 ideograph range; a Latin name, or a name with a space inside it, fails.
     */
    private String name_str = "[\\u4e00-\\u9fa5]{2,4}"; // name
    /**
     * Accepts exactly 15 digits, or 17 digits followed by a digit or an uppercase X; an
     * 18-character number ending in a lowercase x fails, and no check digit is computed here.
     */
    private String ID_str = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)"; //IdNumber

    private String name,IDNum,cardNum;
    private Pattern pattern_name;
    private Pattern pattern_id;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card_detial);
        initToolbar(R.string.cash_add_bank);
        initUI();
    }

    private void initUI()
    {
        mNameEdt= (EditText) findViewById(R.id.add_detial_name_edt);
        mIDNumEdt= (EditText) findViewById(R.id.add_detial_id_card_edt);
        mCardNumEdt= (EditText) findViewById(R.id.add_detial_card_edt);
        mBindBtn= (Button) findViewById(R.id.add_detial_bind_btn);
        mBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name=mNameEdt.getText().toString().trim();
                IDNum=mIDNumEdt.getText().toString().trim();
                cardNum=mCardNumEdt.getText().toString().trim();
                // Both patterns are recompiled from the string fields on every click.
                pattern_name=Pattern.compile(name_str);
                pattern_id = Pattern.compile(ID_str);

                // The emptiness checks run before the format checks, so an empty field gets its
                // own message instead of a format error.
                if(name.isEmpty())
                {
                    Toast.makeText(AddBankDetialActivity.this,"请填写持卡人姓名!",Toast.LENGTH_LONG).show();
                }else if(IDNum.isEmpty())
                {
                    Toast.makeText(AddBankDetialActivity.this,"请填写身份证号码!",Toast.LENGTH_LONG).show();
                }else if(cardNum.isEmpty())
                {
                    Toast.makeText(AddBankDetialActivity.this,"请填写银行卡号!",Toast.LENGTH_LONG).show();
                }else if(!pattern_name.matcher(name).matches())
                {
                    Toast.makeText(AddBankDetialActivity.this,"持卡人姓名格式为2-4个汉字!",Toast.LENGTH_LONG).show();
                }else if(!pattern_id.matcher(IDNum).matches())
                {
                    Toast.makeText(AddBankDetialActivity.this,"身份证号码格式有误!",Toast.LENGTH_LONG).show();
                }else if(!CheckIdCard.checkBankCard(cardNum))
                {
                    Toast.makeText(AddBankDetialActivity.this,"银行卡号输入有误!",Toast.LENGTH_LONG).show();
                }else
                {
                    // When no session ID was saved, the empty default is sent as it is and the
                    // server decides the outcome.
                    id=SaveValueToShared.getStringValueFromSharedPreference(AddBankDetialActivity.this, "com.fennotix.lxtb_preference","sessionID","");

                    bindCard(id,cardNum,IDNum,name);
                }
            }
        });
    }

    public void bindCard(String sessionId, String bank_num,String ID_num,String name)
    {
        // ProgressDialog.show already displays the dialog. Because it is cancelable, the back key
        // hides it, but the request keeps running and its callbacks still fire.
        final ProgressDialog progressDialog=ProgressDialog.show(this,"","binding...");
        progressDialog.show();
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);//点击外面不会消失，按返回键消失
        RequestParams param = new RequestParams();
        param.put("sessionID",sessionId);
        param.put("cardID",bank_num);
        param.put("certifID",ID_num);
        param.put("name",name);
        HttpUtil.post("http://www.shop-service.example/lxt/app/bindBankCard", param, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("smile", " response=" + response);
                if(progressDialog.isShowing()&&progressDialog!=null)
                {
                    progressDialog.dismiss();
                }

                try {

                    // getString throws JSONException when "success" or "message" is absent. The
                    // catch only prints the trace, so the dialog is already gone and the screen
                    // stays open.
                    String success=response.getString("success");
                    Log.e("smile","AddBankDetialActivity   success = "+success);

                    String message=response.getString("message");
                    if(!message.isEmpty())
                    {
                        Toast.makeText(AddBankDetialActivity.this,message,Toast.LENGTH_SHORT).show();
                    }
                    Log.e("smile","AddBankDetialActivity   message = "+message);

                    // Only "0" closes the screen; any other code leaves the form filled so the
                    // user can correct it after reading the server's message.
                    if(success.equals("0"))
                    { finish();
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.i("smile", "sorry,Error" + "   errorResponse  " + errorResponse);
                if(progressDialog.isShowing()&&progressDialog!=null)
                {
                    progressDialog.dismiss();
                }
                Toast.makeText(AddBankDetialActivity.this, getResources().getString(R.string.login_network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // An error body shaped as a JSON array is passed to the object overload with null,
                // so the user sees the same network-error toast.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }
}
