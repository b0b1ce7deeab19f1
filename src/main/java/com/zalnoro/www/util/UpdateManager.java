/*
 * Shows an update dialog with the given text; its confirm button opens fileUrl with an ACTION_VIEW
 * intent, leaving the download to whatever handles that link.
 */
package com.zalnoro.www.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 版本更新提示。确认后交由系统下载并安装新版本，强制更新时不可取消。
 */
public class UpdateManager {

	private Context mContext;
	private String fileUrl;
	private String upText;
	/** 1 为强制更新 */
	private int isUpdate;

	public UpdateManager(Context context, String fileUrl, String upText, int isUpdate) {
		this.mContext = context;
		this.fileUrl = fileUrl;
		this.upText = upText;
		this.isUpdate = isUpdate;
	}

	public void checkUpdateInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setMessage(upText);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fileUrl)));
			}
		});
		// With isUpdate 1 the dialog cannot be dismissed by back or an outside tap and has no
		// later button; any other value adds a later button that just closes it.
		if (isUpdate == 1) {
			builder.setCancelable(false);
		} else {
			builder.setNegativeButton("以后再说", null);
		}
		builder.create().show();
	}
}
