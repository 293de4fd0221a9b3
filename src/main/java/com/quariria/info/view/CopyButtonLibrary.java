/*
 * Copies a fixed piece of text to the system clipboard and confirms with a short toast; the text
 * is taken when the object is built, and init performs the copy.
 */
package com.quariria.info.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class CopyButtonLibrary {
	private Context context;
	private String content;
	private ClipboardManager myClipboard;
	private ClipData myClip;

	/**
	 * Snapshots the TextView's text here, so later edits to it are not picked up by init.
	 */
	public CopyButtonLibrary(Context context, TextView preTextView) {
		this.context = context;
		// 将textview上的文字复制
		content = preTextView.getText().toString();

	}
	public CopyButtonLibrary(Context context, String text) {
		this.context = context;
		content =  text;

	}


	public void init() {
		myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The label "text" only describes the clip; the copied value is content, which may be
		// empty.
		myClip = ClipData.newPlainText("text", content);

		myClipboard.setPrimaryClip(myClip); // 将ClipData内容放到系统剪贴板里。
		Toast.makeText(context, " 已复制", Toast.LENGTH_SHORT)
				.show();
	}

}
