/*
 * Runs the phone-binding flow on top of NB. start asks the server whether uid is bound, and only a
 * 621 answer opens a dialog with phone and code fields. The get-code button calls NB.getAuthCode
 * and the bind button calls NB.bindMobile. Every code from all three calls, including 620, 600 or
 * 601, and 610 or 611, goes to the same callback r. The dialog closes only on 610, so a failed
 * bind leaves it open for another try.
 */
package com.belsano.main;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belsano.helper.NBResult;
import com.belsano.helper.NBUtils;
import com.belsano.manifest.R;

import java.util.Map;

/**
 * 绑定手机号：未绑定时弹出绑定对话框
 */
public class NBBindPhone {
    private static final String TAG = "NBBindPhone";

    private Activity mActivity;

    /**
     * 构造绑定手机号流程
     *
     * @param activity 所在的活动
     */
    public NBBindPhone(Activity activity) {
        mActivity = activity;
    }

    /**
     * 检查绑定，未绑定（621）时弹出绑定对话框；每个结果都转给 r
     *
     * @param uid   用户ID
     * @param token 用户令牌
     * @param r     结果回调
     */
    public void start(final String uid, final String token, final NBResult r) {
        NB.getInstance().bindMobileCheck(uid, token, new NBResult() {
            @Override
            public void onResult(int nbResultCode, Map<String, String> result) {
                // The code is forwarded before the dialog opens, so r sees 621 first and then any
                // codes coming from the dialog.
                r.onResult(nbResultCode, result);
                if (nbResultCode == 621) {
                    showDialog(uid, r);
                }
            }
        });
    }

    /**
     * The uid given to start is reused for both the code request and the bind.
     */
    private void showDialog(final String uid, final NBResult r) {
        NBUtils.log(TAG, "未绑定手机号，显示绑定对话框");
        final Dialog dialog = new Dialog(mActivity);
        dialog.setContentView(R.layout.passport_phone_bind);
        final EditText etPhoneNumber = (EditText) dialog.findViewById(R.id.etPhoneNumber);
        final EditText etAuthCode = (EditText) dialog.findViewById(R.id.etAuthCode);

        dialog.findViewById(R.id.btGetCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so a field holding only spaces counts as empty and never
                // reaches the server.
                String mobile = etPhoneNumber.getText().toString().trim();
                if (mobile.isEmpty()) {
                    toast("请输入手机号");
                    return;
                }
                NB.getInstance().getAuthCode(mobile, uid, new NBResult() {
                    @Override
                    public void onResult(int nbResultCode, Map<String, String> result) {
                        if (nbResultCode == 600) {
                            toast("验证码已发送");
                        }
                        // 600 also shows a toast, while 601 is forwarded with no message in the
                        // dialog.
                        r.onResult(nbResultCode, result);
                    }
                });
            }
        });
        dialog.findViewById(R.id.BindBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = etPhoneNumber.getText().toString().trim();
                String code = etAuthCode.getText().toString().trim();
                if (mobile.isEmpty()) {
                    toast("请输入手机号");
                    return;
                }
                if (code.isEmpty()) {
                    toast("请输入验证码");
                    return;
                }
                NB.getInstance().bindMobile(mobile, uid, code, new NBResult() {
                    @Override
                    public void onResult(int nbResultCode, Map<String, String> result) {
                        if (nbResultCode == 610) {
                            // Only success closes the dialog; on 611 it stays open with the typed
                            // values.
                            dialog.dismiss();
                        }
                        r.onResult(nbResultCode, result);
                    }
                });
            }
        });
        dialog.show();
    }

    private void toast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }
}
