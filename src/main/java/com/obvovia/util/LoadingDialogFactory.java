/*
 * Builds a LoadingDialog with the given message and the LoadingDialog style, leaving it to the
 * caller to show.
 */
package com.obvovia.util;

import android.content.Context;

import com.obvovia.R;

public class LoadingDialogFactory {

	/* 创建模式对话框 */
	public static LoadingDialog createLoadingDialog(Context context, String msg) {

		return new LoadingDialog(context, msg,R.style.LoadingDialog);
	}
}
