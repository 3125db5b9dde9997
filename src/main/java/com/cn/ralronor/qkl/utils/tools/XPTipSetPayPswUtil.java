/*
 * Asks the user to set a payment password, with a button that opens AlterPayPswAct for the current
 * user's mobile number. The dialog is built on the first showDialog call and reused afterwards, so
 * later calls only show it again.
 */
package com.cn.ralronor.qkl.utils.tools;

import android.content.Context;

import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.ui.four.act.AlterPayPswAct;
import com.cn.ralronor.qkl.widget.MySpecificDialog;

public class XPTipSetPayPswUtil extends XPBaseUtil{
    public XPTipSetPayPswUtil(Context context) {
        super(context);
    }

    private MySpecificDialog mySpecificDialog;
    public void showDialog(){
        if (mySpecificDialog==null){
            mySpecificDialog = new MySpecificDialog(getContext());
            mySpecificDialog.initDialog("温馨提示","你未设置支付密码，请前往设置","取消","前往设置", new MySpecificDialog.MyDialogCallBack() {
                @Override
                public void onLeftBtnFun() {
                }

                @Override
                public void onRightBtnFun() {
                    AlterPayPswAct.actionStart(getContext(), UserObj.getInstance().getUser().getMobile());
                }
            });
        }
        mySpecificDialog.showDialog();
    }

}
