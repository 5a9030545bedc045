/*
 * Public entry points for sending monitor entities. Both overloads reject a null context or null
 * input, and the list overload also rejects an empty list. They hand the work to MonitorUploader
 * and log any exception thrown during the hand-off instead of passing it to the caller.
 */
package com.evrebex.myou.monitor;

import android.content.Context;

import sdk.base.util.Logger;
import sdk.base.util.StackTraces;

import com.evrebex.myou.monitor.model.BasicMonitorEntity;

import java.util.ArrayList;

/**
 *说明：接口监控Api类
 */
public class MengYouMonitor {

    public static void send(Context context, BasicMonitorEntity entity){

        if(context == null || entity == null){
            Logger.error("参数为null");
            return;
        }

        try{
            MonitorUploader.sendSingleEntity(context,entity);
        }catch(Exception e){
            Logger.error("调用接口监控时send接口出错");
            Logger.error(StackTraces.format(e));
        }

    }

    public static void send(Context context, ArrayList<BasicMonitorEntity> entityList){

        if(context == null || entityList == null || entityList.size()==0){
            Logger.error("参数为空");
            return;
        }

        try{
            // The list is passed on by reference, and a successful upload clears it, so the
            // caller's list ends up empty.
            MonitorUploader.sendEntitiesAsync(context,entityList);
        }catch(Exception e){
            Logger.error("调用接口监控时send接口出错");
            Logger.error(StackTraces.format(e));
        }

    }

}
