/*
 * Groups public references to the views in one list row, with no accessors; every field is null
 * until the code that builds the row assigns it.
 */
package com.evnevo.teacher.model;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommuLVViewHolder {
	public  LinearLayout commu_voiceWrapper;
	public LinearLayout commu_picWrapper;
	public TextView tvSendTime;
	public TextView tvUserName;
	public TextView tvContent;
	public ImageView iv_voice;
	public ImageView iv_picture;
	public ImageView icon;
}
