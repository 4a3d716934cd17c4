/*
 * Provides static shortcuts that build standard support AlertDialogs and show them at once. They
 * cover message dialogs with one or two buttons, a plain item list and a single-choice list. One
 * overload only builds a CustomDialog and returns it without showing it. Unless labels are passed,
 * the buttons read "确认" and "取消". Caller listeners are wrapped in anonymous listeners that forward
 * the dialog and button index without a null check, so a listener is required for each button that
 * is set.
 */
package com.solvario.doloer.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.solvario.doloer.view.dialog.CustomDialog;

public class DialogHelper  {

    /**
     * The positive button has an empty listener, so a tap just closes the dialog, because
     * AlertDialog dismisses itself after a button click.
     */
    public static void showDialog(Context context, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        // builder.show() creates and shows the dialog in one call, the same as create().show() in
        // the other overloads.
        builder.show();

    }

    /**
     * 带确认和取消按钮的对话框
     */
    public static void showDialog(Context context, String title, String msg,
                                  final DialogInterface.OnClickListener confirm, final DialogInterface.OnClickListener cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // confirm receives whichButton as DialogInterface.BUTTON_POSITIVE (-1) and cancel
                // receives BUTTON_NEGATIVE (-2), so one listener could serve both buttons by
                // checking the value.
                confirm.onClick(dialog, whichButton);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                cancel.onClick(dialog, whichButton);
            }
        });
        builder.create().show();
    }



    /**
     * 自定义按钮文字的确认/取消对话框
     */
    public static void showDialog(Context context, String title, String msg, String Negative, String Positive,
                                  final DialogInterface.OnClickListener confirm, final DialogInterface.OnClickListener cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        // The signature lists the Negative label before Positive but the confirm listener before
        // cancel. The Positive label pairs with confirm, and the Negative label pairs with cancel.
        builder.setPositiveButton(Positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                confirm.onClick(dialog, whichButton);
            }
        });
        builder.setNegativeButton(Negative, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                cancel.onClick(dialog, whichButton);
            }
        });
        builder.create().show();
    }

    /**
     * Shows a single button with the default label, and confirm must not be null.
     */
    public static void showDialog(Context context, String title, String msg, final DialogInterface.OnClickListener confirm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                confirm.onClick(dialog, whichButton);
            }
        });
        builder.create().show();
    }



    /**
     * Despite the name, this only builds the dialog. The caller must show the returned
     * CustomDialog and keep the reference to dismiss it.
     */
    public static CustomDialog showDialog(Context context, String title, final DialogInterface.OnClickListener cancel,View contentview) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title);
        builder.setContentView(contentview);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                cancel.onClick(dialog, whichButton);
            }
        });
        return builder.create();
    }

    public static void showListViewDialog(Context context, String title, String[] array,
                                          final DialogInterface.OnClickListener itemlistener) {
        // A tap on an item calls itemlistener with that item's index as which, then dismisses the
        // dialog. For example, with array {"A","B"}, tapping B gives which = 1.
        AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(title)
                .setItems(array, itemlistener).create();
        alertDialog.show();
    }
    /**
     * Same as the String overload, except title is a string resource id resolved by the builder.
     */
    public static void showListViewDialog(Context context, int title, String[] array,
                                          final DialogInterface.OnClickListener itemlistener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(title)
                .setItems(array, itemlistener).create();
        alertDialog.show();
    }
    /**
     * checkedItem is the index shown as selected, and -1 selects none. A tap reports the item's
     * index but does not close the dialog, so itemlistener has to dismiss it.
     */
    public static void showListSingleChoiceDialog(Context context, String title, String[] array,
                                                  int checkedItem, final DialogInterface.OnClickListener itemlistener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setSingleChoiceItems(array, checkedItem, itemlistener);
        builder.create().show();
    }
    /**
     * Same as the String overload, except title is a string resource id.
     */
    public static void showListSingleChoiceDialog(Context context, int title, String[] array,
                                                  int checkedItem, final DialogInterface.OnClickListener itemlistener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setSingleChoiceItems(array, checkedItem, itemlistener);
        builder.create().show();
    }
}
