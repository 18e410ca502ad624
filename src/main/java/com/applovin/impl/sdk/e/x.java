/*
 * Abstract base for tasks that send a JSON body by POST and pass the reply to a callback. i()
 * builds the shared fields that their settings switch on, then lets the subclass add its own
 * fields through a(JSONObject). a(JSONObject, callback) builds the request from the subclass's
 * endpoint name a() and h(). It wraps the request in a t task that forwards the reply and status
 * code, or the error code, to the callback, and queues that task.
 */
package com.applovin.impl.sdk.e;

import com.applovin.impl.sdk.k;
import com.applovin.impl.sdk.utils.h;
import com.applovin.impl.sdk.utils.j;
import com.applovin.impl.sdk.utils.o;

import org.json.JSONObject;

public abstract class x extends a {
    protected x(String taskName, k sdk) {
        super(taskName, sdk);
    }

    protected abstract String a();

    protected void a(int errorCode) {
        h.a(errorCode, this.b);
    }

    protected JSONObject i() {
        JSONObject params = new JSONObject();
        String cuid = this.b.l();

        // The cuid field is added only when the do_ setting is on and o.b accepts the value. Each
        // token below has its own setting, so any mix of the three fields can appear.
        if (this.b.a(com.applovin.impl.sdk.c.b.do_).booleanValue() && o.b(cuid)) {
            j.a(params, "cuid", cuid, this.b);
        }

        if (this.b.a(com.applovin.impl.sdk.c.b.dq).booleanValue()) {
            j.a(params, "compass_random_token", this.b.m(), this.b);
        }

        if (this.b.a(com.applovin.impl.sdk.c.b.ds).booleanValue()) {
            j.a(params, "applovin_random_token", this.b.n(), this.b);
        }

        a(params);

        return params;
    }

    protected abstract void a(JSONObject jSONObject);

    void a(JSONObject requestBody, final com.applovin.impl.sdk.network.a.c<JSONObject> callback) {
        com.applovin.impl.sdk.network.b request = com.applovin.impl.sdk.network.b.a(this.b).a(h.a(a(), this.b)).c(h.b(a(), this.b)).a(h.e(this.b)).b("POST").a(requestBody).d(this.b.a(com.applovin.impl.sdk.c.b.ev).booleanValue()).a((Object) new JSONObject()).a(h()).a();
        t<JSONObject> task = new t<JSONObject>(request, this.b) {
            @Override
            public void a(JSONObject jsonObject, int statusCode) {
                callback.a(jsonObject, statusCode);
            }

            @Override
            public void a(int errorCode) {
                callback.a(errorCode);
            }
        };
        task.a(com.applovin.impl.sdk.c.b.aO);
        task.b(com.applovin.impl.sdk.c.b.aP);
        this.b.P().a(task);
    }

    protected abstract int h();
}
