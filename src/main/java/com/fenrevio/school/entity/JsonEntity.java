/*
 * Envelope holding a status code, a message and a result string; Http.httpGet builds one from each
 * GET response and hands it to the handler.
 */
package com.fenrevio.school.entity;

import java.io.Serializable;

public class JsonEntity implements Serializable {

    public JsonEntity(){}

    public JsonEntity(int status, String msg, String result) {
        this.status = status;
        this.msg = msg;
        this.result = result;
    }

    /**
     * Renders all three fields, quoting msg and result.
     */
    @Override
    public String toString() {
        return "JsonEntity{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", result='" + result + '\'' +
                '}';
    }

    public int status;
    public String msg;
    public String result;
}
