/*
 * Builds a dialog in code. Builder's setters only record a title, a content view and a negative
 * button's text and listener. create() then lays out whichever of these are set, top to bottom, in
 * one padded vertical LinearLayout that becomes the dialog's whole content. Each setter returns
 * the builder, so calls chain and end in create().
 */
package com.solvario.doloer.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog of a title, the caller's content view and a negative button, built in code by Builder.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {

        /**
         * A null field means create() leaves the matching part out of the layout.
         */
        private final Context context;
        private String title;
        private View contentView;
        private String negativeButtonText;
        private DialogInterface.OnClickListener negativeButtonListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * The listener gets the dialog and DialogInterface.BUTTON_NEGATIVE; it decides whether to dismiss.
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog. The click handler reads negativeButtonListener from the
         * builder when clicked, not when created, so a later setNegativeButton on the same builder
         * changes the listener of dialogs already built.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // Must come before setContentView below, since Android refuses window features once
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 16 dp in pixels, truncated by the cast: at density 2.0 this is 32 px, used for the
            // outer padding and for the gap under the title.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                titleView.setPadding(0, 0, 0, pad);
                root.addView(titleView);
            }
            if (contentView != null) {
                // The content view is attached here, so it must not already have a parent;
                // creating twice from one builder fails on the second addView.
                root.addView(contentView);
            }
            if (negativeButtonText != null) {
                Button negative = new Button(context);
                negative.setText(negativeButtonText);
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeButtonListener != null) {
                            negativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                root.addView(negative);
            }
            dialog.setContentView(root);
            return dialog;
        }
    }
}
