/*
 * Sends Volley string requests and reports each outcome to a caller's Handler. POST passes the raw
 * response string under the caller's `what` code. GET first parses the response into a JsonEntity
 * through JsonDispose. Network failures and GET parse failures both send
 * GlobalConstInteger.WHAT_ERROR with no payload. One shared instance is created lazily by getHttp.
 * Both request methods cast the stored context to MyApplication to reach its request queue.
 */
package com.fenrevio.school.dispose.http;

import android.content.Context;
import android.os.Handler;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenrevio.school.MyApplication;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.entity.JsonEntity;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.MessageUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class Http {
    /**
     * Filled on the first getHttp call; later calls return it and ignore their context argument.
     */
    private  static Http http;
    private Context context;

    public static Http getHttp(Context context){
        if(http==null){
            http=new Http(context);
        }
        return http;
    }
    /**
     * Keeps only the application context, so the long-lived static instance holds no reference to
     * a passed Activity.
     */
    public Http(Context context){
        this.context=context.getApplicationContext();
    }
    /**
     * The raw HashMap becomes the form body through getParams, so its keys and values must be
     * Strings; the response string itself becomes the message payload.
     */
    public void httpPost(final Handler handler, final int what, final HashMap map, String Url, String Tag){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        MessageUtils.sendMessage(handler,what,response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MessageUtils.sendMessage(handler,GlobalConstInteger.WHAT_ERROR);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        // The tag groups requests so a caller can cancel them together through the queue.
        stringRequest.setTag(Tag);
        ((MyApplication) context).getHttpQueue().add(stringRequest);
    }

    /**
     * Uses the URL-only StringRequest constructor, which issues a GET.
     */
    public void httpGet(final Handler handler, final int what,   String Url, String  Tag){
        StringRequest stringRequest = new StringRequest( Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JsonEntity jsonEntity = null;
                        try {
                            jsonEntity = JsonDispose.getJsonDispose().getBaseJsonEntity(response);
                            MessageUtils.sendMessage(handler,what,jsonEntity);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure is reported the same way as a network error, so the
                            // handler cannot tell the two apart.
                            MessageUtils.sendMessage(handler,GlobalConstInteger.WHAT_ERROR);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MessageUtils.sendMessage(handler,GlobalConstInteger.WHAT_ERROR);
            }
        });
        stringRequest.setTag(Tag);
        ((MyApplication) context).getHttpQueue().add(stringRequest);

    }
}
