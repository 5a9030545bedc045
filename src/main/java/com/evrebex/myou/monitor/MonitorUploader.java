package com.evrebex.myou.monitor;

import android.content.Context;

import c.b.b.a.a.e_2;
import c.b.b.a.i_2;
import c.b.b.a.o;
import common.base.util.Logger;
import common.base.util.StackTraces;

import com.evrebex.myou.BackgroundExecutor;
import com.evrebex.myou.MengYouConfig;
import com.evrebex.myou.analyze.MengYouAnalyzeAgent;
import com.evrebex.myou.monitor.model.BasicMonitorEntity;

import h.a.a_2;
import h.a.b_2;
import h.a.d_2;

import java.util.ArrayList;

/**
 *说明：监控数据上传器
 */
public class MonitorUploader {

    static final String url = "http://" + MengYouConfig.getHostName() + "/api/v1/monitor";

    static a_2 buildEntityArray(ArrayList<BasicMonitorEntity> entityList){
        a_2 entityJsonArr = new a_2();
        if(entityList!=null) {
            for (BasicMonitorEntity m : entityList) {
                if (m != null && m.parseToJSONObject() != null) {
                    entityJsonArr.a(m.parseToJSONObject());
                }
            }
        }
        return  entityJsonArr;
    }

    static d_2 buildMonitorJson(Context context, ArrayList<BasicMonitorEntity> entityList){

        d_2 jsonMessages = new d_2();
        try {
            jsonMessages.a("appkey", MengYouConfig.getMonitorAppKey(context));
            jsonMessages.a("platform", "android_app");
            jsonMessages.a("monitor_list", buildEntityArray(entityList));

        } catch (b_2 e) {
            Logger.error("Parse json object exception");
        }

        return jsonMessages;
    }

    static void sendSingleEntity(final Context context, final BasicMonitorEntity entity){

        ArrayList<BasicMonitorEntity> params = new ArrayList<BasicMonitorEntity>();

        params.add(entity);

        sendEntitiesAsync(context,params);

    }

    static c.b.b.a.b.a_2 createMonitorRequest(final Context context, final ArrayList<BasicMonitorEntity> entities){

        c.b.b.a.b.a_2 req = new c.b.b.a.b.a_2(1 // POST
                , url
                , buildMonitorJson(context, entities)
                , new o.b_2<d_2>() {
            @Override
            public void onResponse(d_2 response) {

                if(entities != null) {
                    entities.clear();
                }
                Logger.info("http success");
            }
        }, new o.a_2() {
            @Override
            public void onErrorResponse(e_2 error) {
                Logger.error("http error: " + error);
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=" + getParamsEncoding();
            }
        };

        req.setRetryPolicy(new c.b.b.a.e_2(10000, 1, 1.0f));

        return req;
    }

    static void sendEntitiesAsync (final Context context, final ArrayList<BasicMonitorEntity> entities){

        if(entities!=null && entities.size()>0) {

            Runnable r = new Runnable() {

                @Override
                public void run() {

                    try {

                        i_2.a().a(createMonitorRequest(context, entities));

                    } catch (Exception e) {
                        Logger.error("调用sendMonitorEntitiesToServer 线程接口出错");
                        Logger.error(StackTraces.asString(e));
                        MengYouAnalyzeAgent.onError(StackTraces.asString(e));
                    }
                }
            };
            BackgroundExecutor.getInstance().execute(r);
        }
    }

}
