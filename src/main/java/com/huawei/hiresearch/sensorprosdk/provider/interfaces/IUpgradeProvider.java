/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.huawei.hiresearch.sensorprosdk.provider.interfaces;

public interface IUpgradeProvider {

}
