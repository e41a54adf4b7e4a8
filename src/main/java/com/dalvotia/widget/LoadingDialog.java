/*
 * Non-cancelable loading dialog built from the htsdk_dialog_loading layout and the "dialog" style.
 * BaseDialog supplies the layout id through getLayoutResId, and initDialog wraps the view in a
 * Dialog that fills its window.
 */
package com.dalvotia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.base.BaseDialog;
import com.dalvotia.util.ResourceUtils;

public class LoadingDialog extends BaseDialog{

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return getLayout("htsdk_dialog_loading");
    }

    @Override
    public void initDialog(Context context, View view) {
        dialog = new Dialog(context, ResourceUtils.getStyleId(context, "dialog"));
        // The back key cannot dismiss it, so whoever shows it must dismiss it in code.
        dialog.setCancelable(false);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
