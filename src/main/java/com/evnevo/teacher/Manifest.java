/*
 * Holds permission name strings as constants, grouped under a nested permission class in the
 * layout Android generates for custom manifest permissions.
 */
package com.evnevo.teacher;

public final class Manifest 
{
	public static final class permission 
	{
	public static final String teacher = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.evnevo.teacher";

	public static final String MESSAGE = "com.tencent.qcloud.timchat.push.permission.MESSAGE";

	public static final String C2D_MESSAGE = "com.tencent.qcloud.timchat.permission.C2D_MESSAGE";

	public static final String MIPUSH_RECEIVE = "com.tencent.qcloud.timchat.permission.MIPUSH_RECEIVE";
	}
}
