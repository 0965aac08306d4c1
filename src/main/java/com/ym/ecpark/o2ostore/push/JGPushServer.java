/*
 * Declares a JCommonService subclass with no code of its own.
 */
package com.ym.ecpark.o2ostore.push;

import cn.jpush.android.service.JCommonService;

public class JGPushServer extends JCommonService {
}
