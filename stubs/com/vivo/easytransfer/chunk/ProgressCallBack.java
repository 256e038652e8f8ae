// Stand-in for the phone-clone transfer SDK's com.vivo.easytransfer.chunk.ProgressCallBack: the
// transfer host hands it in to follow a backup or restore.
package com.vivo.easytransfer.chunk;

public interface ProgressCallBack {
    void onStart(int code);

    void onProgressCount(int total, int current);

    void onFinish(int code);
}
