/*
 * Lazily creates one Volley RequestQueue with no response cache and an HttpURLConnection-based
 * network, starting its dispatch threads in the constructor so add() works at once. Every caller
 * of getInstance() shares that queue.
 */
package com.evrebex.myou;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * The Volley request queue of the monitor and analytics uploads (no cache; started once).
 */
public class MengYouRequestQueue {
    private static MengYouRequestQueue instance;
    private final RequestQueue queue;

    private MengYouRequestQueue() {
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        queue.start();
    }

    /**
     * Synchronized so concurrent first calls can't each create and start their own queue.
     */
    public static synchronized MengYouRequestQueue getInstance() {
        if (instance == null) {
            instance = new MengYouRequestQueue();
        }
        return instance;
    }

    public <T> Request<T> add(Request<T> request) {
        return queue.add(request);
    }
}
