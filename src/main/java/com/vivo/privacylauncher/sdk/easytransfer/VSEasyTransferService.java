/*
 * Exposes the transfer framework's EasyTransferService in this package without adding behaviour.
 */
package com.vivo.privacylauncher.sdk.easytransfer;

import com.vivo.easytransfer.service.EasyTransferService;

public class VSEasyTransferService extends EasyTransferService {

}
