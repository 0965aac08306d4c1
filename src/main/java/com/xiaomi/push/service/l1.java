/*
 * Task queued on the service with an id: b() passes the held service and u6 to j1.b, hands the
 * result to q1.h, and on an m4 logs it and calls t(10, e).
 */
package com.xiaomi.push.service;

import b.c.c.m4;
import b.c.c.u6;

final class l1 extends XMPushService.i_2 {
    final XMPushService b_4;

    final u6 c;

    l1(int id, XMPushService service, u6 message) {
        super(id);
        this.b_4 = service;
        this.c = message;
    }

    @Override
    public String a() {
        return "send ack message for message.";
    }

    @Override
    public void b() {
        try {
            u6 ack = j1.b(b_4, this.c);
            q1.h(b_4, ack);
        } catch (m4 e) {
            b.c.a.a.a.c_2.k(e);
            b_4.t(10, e);
        }
    }
}
