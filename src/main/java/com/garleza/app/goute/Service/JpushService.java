/*
 * Subclasses the JPush JCommonService without adding any behavior of its own.
 */
package com.garleza.app.goute.Service;

import cn.jpush.android.service.JCommonService;

public class JpushService extends JCommonService {
}
