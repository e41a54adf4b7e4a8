/*
 * Base for dialogs. The constructor inflates getLayoutResId and hands the view to initDialog,
 * which must assign the dialog field before show or dismiss is used.
 */
package com.dalvotia.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dalvotia.util.ResourceUtils;

/**
 * 对话框基类：布局按名称查找，子类在 initDialog 中创建 dialog
 */
public abstract class BaseDialog {

    protected Context context;
    protected Dialog dialog;

    public BaseDialog(Context context) {
        this.context = context;
        // Both calls run inside this constructor, before the subclass's field initializers. So
        // getLayoutResId and initDialog can rely only on their arguments and the context field.
        View view = LayoutInflater.from(context).inflate(getLayoutResId(), null);
        initDialog(context, view);
    }

    public abstract int getLayoutResId();

    public abstract void initDialog(Context context, View view);

    protected int getLayout(String name) {
        return ResourceUtils.getLayoutId(context, name);
    }

    protected int getId(String name) {
        return ResourceUtils.getResId(context, name);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Checking isShowing first makes a second dismiss do nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
