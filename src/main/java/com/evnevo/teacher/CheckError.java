/*
 * Turns request outcomes into a success flag. For the server codes -107, -102 and -100 it also
 * constructs a login helper for the context and does not keep it: UserLogin in one method,
 * SyncUserLogin in the other.
 */
package com.evnevo.teacher;

import android.content.Context;

import com.evnevo.teacher.util.SyncUserLogin;
import com.evnevo.teacher.util.UserLogin;

public class CheckError {
    public static boolean handleExceptionError(Context context, int errorCode, Exception e){
        // Ignores context and errorCode; returns true only when no exception is given.
        return e == null;
    }

    public static boolean handleSvrErrorCode(Context context, int errorCode, String Msg){
        if(errorCode == -107
                || errorCode== -102
                || errorCode == -100){
            //请重新登录
        	new UserLogin(context);
        }
        return errorCode == 0;
    }

    public static boolean serviceErrorCode(Context context, int errorCode, String Msg){
        if(errorCode == -107
                || errorCode== -102
                || errorCode == -100){
        	new SyncUserLogin(context);
        }
        return errorCode == 0;
    }
}
