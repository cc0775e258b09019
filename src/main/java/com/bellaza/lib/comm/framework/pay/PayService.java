/*
 * Factory base whose newInstance builds, attaches and creates an APayService.
 */
package com.bellaza.lib.comm.framework.pay;

import com.bellaza.lib.comm.framework.core.service.CreatorService;

public abstract class PayService extends CreatorService<APayService> {
}
