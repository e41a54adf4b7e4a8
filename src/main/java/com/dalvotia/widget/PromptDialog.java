/*
 * Prompt dialog with a subtitle, a confirm button and a cancel button, configured through chained
 * setters. initDialog binds the views before creating the Dialog, and the setters dereference
 * those view fields, so they work only after initDialog has run. Cancel always just dismisses,
 * while confirm runs whatever listener was set last.
 */
package com.dalvotia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalvotia.base.BaseDialog;
import com.dalvotia.util.ResourceUtils;

/**
 * 提示对话框
 */
public class PromptDialog extends BaseDialog {
    private TextView subtitleView;

    private TextView confirmView;

    private TextView cancelView;

    private CheckBox checkBox;

    public PromptDialog(Context context) {
        super(context);
    }

    public interface DialogClickListener {
        void onClick(Dialog dialog);
    }

    public PromptDialog setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
        return this;
    }

    /**
     * Replaces any earlier confirm listener. The listener receives the underlying Dialog and must
     * dismiss it itself if needed.
     */
    public PromptDialog setOnConfirmListener(final DialogClickListener listener) {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog);
            }
        });
        return this;
    }

    /**
     * Same as setOnConfirmListener but also relabels the button.
     */
    public PromptDialog setConfirmButton(String button, final DialogClickListener listener) {
        confirmView.setText(button);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog);
            }
        });
        return this;
    }

    @Override
    public int getLayoutResId() {
        return getLayout("htsdk_dialog_prompt");
    }

    @Override
    public void initDialog(Context context, View view) {
        // The cancel handler reads the dialog field only at click time, so it works even though
        // the Dialog is created after the views are bound.
        initViews(view);
        dialog = new Dialog(context, ResourceUtils.getStyleId(context, "dialog"));
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initViews(View mViewRoot) {
        subtitleView = mViewRoot.findViewById(getId("tv_subtitle"));
        cancelView = mViewRoot.findViewById(getId("btn_cancel"));
        confirmView = mViewRoot.findViewById(getId("btn_confirm"));
        checkBox = mViewRoot.findViewById(getId("checkbox"));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


}
