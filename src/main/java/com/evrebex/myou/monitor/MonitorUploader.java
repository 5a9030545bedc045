/*
 * Turns monitor entities into a JSON body holding the monitor app key, a fixed platform tag and
 * the entity objects. It posts that body over plain HTTP to the host's /api/v1/monitor endpoint
 * through the shared MengYouRequestQueue. Building and queueing the request happen on the
 * BackgroundExecutor. A successful response clears the entity list that was passed in.
 */
package com.evrebex.myou.monitor;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import sdk.base.util.Logger;
import sdk.base.util.StackTraces;

import com.evrebex.myou.BackgroundExecutor;
import com.evrebex.myou.MengYouConfig;
import com.evrebex.myou.MengYouRequestQueue;
import com.evrebex.myou.analyze.MengYouAnalyzeAgent;
import com.evrebex.myou.monitor.model.BasicMonitorEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 *说明：监控数据上传器
 */
public class MonitorUploader {

    static String url(Context context) {
        return "http://" + MengYouConfig.getHostName(context) + "/api/v1/monitor";
    }

    static JSONArray buildEntityArray(ArrayList<BasicMonitorEntity> entityList){
        JSONArray entityJsonArr = new JSONArray();
        if(entityList!=null) {
            for (BasicMonitorEntity m : entityList) {
                // Skips entities that are null or whose parseToJSONObject returns null. The method
                // is called twice for each kept entity, and the second result is the one added.
                if (m != null && m.parseToJSONObject() != null) {
                    entityJsonArr.put(m.parseToJSONObject());
                }
            }
        }
        return  entityJsonArr;
    }

    static JSONObject buildMonitorJson(Context context, ArrayList<BasicMonitorEntity> entityList){

        JSONObject jsonMessages = new JSONObject();
        try {
            jsonMessages.put("appkey", MengYouConfig.getMonitorAppKey(context));
            jsonMessages.put("platform", "android_app");
            jsonMessages.put("monitor_list", buildEntityArray(entityList));

        } catch (JSONException e) {
            Logger.error("Parse json object exception");
        }

        return jsonMessages;
    }

    static void sendSingleEntity(final Context context, final BasicMonitorEntity entity){

        // A new one-element list, so a clear after success touches only this private list.
        ArrayList<BasicMonitorEntity> params = new ArrayList<BasicMonitorEntity>();

        params.add(entity);

        sendEntitiesAsync(context,params);

    }

    static JsonObjectRequest createMonitorRequest(final Context context, final ArrayList<BasicMonitorEntity> entities){

        JsonObjectRequest req = new JsonObjectRequest(1 // POST
                , url(context)
                , buildMonitorJson(context, entities)
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if(entities != null) {
                    // This is the same list object that was given to sendEntitiesAsync.
                    entities.clear();
                }
                Logger.info("http success");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error("http error: " + error);
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=" + getParamsEncoding();
            }
        };

        // 10,000 ms initial timeout, one retry and a backoff multiplier of 1.0.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));

        return req;
    }

    static void sendEntitiesAsync (final Context context, final ArrayList<BasicMonitorEntity> entities){

        // Null or empty lists are dropped without logging.
        if(entities!=null && entities.size()>0) {

            Runnable r = new Runnable() {

                @Override
                public void run() {

                    try {

                        // The JSON body is built inside this task on the executor thread, so
                        // changes made to the list before the task runs are included.
                        MengYouRequestQueue.getInstance().add(createMonitorRequest(context, entities));

                    } catch (Exception e) {
                        Logger.error("调用sendMonitorEntitiesToServer 线程接口出错");
                        Logger.error(StackTraces.format(e));
                        // Besides the log, the failure is reported through
                        // MengYouAnalyzeAgent.onError.
                        MengYouAnalyzeAgent.onError(StackTraces.format(e));
                    }
                }
            };
            BackgroundExecutor.getInstance().execute(r);
        }
    }

}
