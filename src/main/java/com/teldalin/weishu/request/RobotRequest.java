/*
 * Background task that sends its first parameter as a message through the shared RobotController
 * and returns its answer as the task result.
 */
package com.teldalin.weishu.request;

import com.teldalin.weishu.controller.MyAsyncTask;
import com.teldalin.weishu.controller.RobotController;

/**
 * 机器人消息请求
 */

public class RobotRequest extends MyAsyncTask<Object> {

    public RobotRequest(CallBack callBack){
        super(callBack);
    }

    @Override
    protected Object doInBackground(String... params) {
        return RobotController.getInstance().sendMessage(params[0]);
    }
}
