package com.android.quickstep.easytransfer;

import com.vivo.easytransfer.service.EasyTransferService;

/**
 * The transfer service whose meta-data names BlurBackupRestoreDataChunk; all behaviour comes from
 * EasyTransferService.
 */
public class BlurEasyTransferService extends EasyTransferService {

}
