package com.teldalin.weishu.controller;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.teldalin.weishu.constants.Constants;
import com.teldalin.weishu.model.MessageContent;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

/**
 * Asks the chat robot's HTTP API for a reply. Blocking: call it off the main thread.
 */
public class RobotController {
    private static final int SUCCESS_CODE = 100000;
    private static final int TIMEOUT = 5000;

    private static RobotController mInstance;

    private RobotController() {
    }

    public static synchronized RobotController getInstance() {
        if (mInstance == null) {
            mInstance = new RobotController();
        }
        return mInstance;
    }

    /**
     * Sends msg and returns the robot's reply as an INCOMING message dated now, or null when the
     * call fails (network error, an error code or an unreadable answer).
     */
    public MessageContent sendMessage(String msg) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(Constants.ROBOT_API_URL + "?info=" + URLEncoder.encode(msg, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            RobotReply reply;
            try {
                reply = new Gson().fromJson(reader, RobotReply.class);
            } finally {
                reader.close();
            }
            if (reply == null || reply.code != SUCCESS_CODE || reply.text == null) {
                return null;
            }
            MessageContent messageContent = new MessageContent();
            messageContent.setMsg(reply.text);
            messageContent.setDate(new Date());
            messageContent.setyType(MessageContent.Type.INCOMING);
            return messageContent;
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The robot's JSON answer: {"code":100000,"text":"..."}. */
    private static class RobotReply {
        int code;
        String text;
    }
}
